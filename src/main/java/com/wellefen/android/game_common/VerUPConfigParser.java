package com.wellefen.android.game_common;

import android.content.Context;
import android.util.Xml;

import com.wellefen.android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The update servers of the version check config, tried in their order: each <server> element holds
 * one "host:port", which VerUPConfigHelper puts after "http://".
 */
public class VerUPConfigParser {
	
	public static final String LOG_TAG = "+++ VerUPConfigParser +++";
	
	public static final String TAG_SERVER = "server";
	
	protected ArrayList<String> m_IPConfigList = new ArrayList<String>();
	protected int m_nIndex = 0;
	
	/**
	 * Returns the count of servers read, or -1 when the asset can't be read.
	 */
	public int LoadConfig(Context context, String strAssetPath) {
		m_IPConfigList.clear();
		m_nIndex = 0;
		
		InputStream in = null;
		try {
			in = context.getAssets().open(strAssetPath);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			
			for(int eventType = parser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = parser.next()) {
				if(XmlPullParser.START_TAG == eventType && TAG_SERVER.equals(parser.getName())) {
					m_IPConfigList.add(parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "LoadConfig > Exception > " + e.toString());
			return -1;
		} finally {
			if(null != in) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		
		Log.e(LOG_TAG, "LoadConfig > " + m_IPConfigList.toString());
		return m_IPConfigList.size();
	}
	
	public String CurrentIPConfig() {
		return (m_nIndex < m_IPConfigList.size()) ? m_IPConfigList.get(m_nIndex) : null;
	}
	
	public int NextIndex() {
		return ++m_nIndex;
	}
	
	public int ResetIndex() {
		m_nIndex = 0;
		return m_nIndex;
	}
	
	/**
	 * True at the last server, and when there is none.
	 */
	public boolean IsCurrentIndexEnd() {
		return m_nIndex >= m_IPConfigList.size() - 1;
	}
}
