/*
 * Fetches a URL over HTTP GET in one of two modes: VERSION reads the response as text lines, and
 * DOWNLOAD streams the body into a file. Callers set the URL and, for downloads, the destination
 * file, an optional extract directory and the zip flag, then call Execute, which picks the routine
 * from the stored mode and reports an ExeResult. A listener receives each line or each buffer read
 * and may stop the transfer. During a download the size, byte count and progress fields are
 * updated and exposed through the getters.
 */
package com.wellefen.android.helper;

import com.wellefen.android.manager.DataManager;
import com.wellefen.android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataPullHelper {

	////////////////////////////////////////////////////////////////////////////
	//
	// 常量定义
	//
	////////////////////////////////////////////////////////////////////////////
	
	public static final String LOG_TAG    = "+++ DataPullHelper +++";
	/**
	 * Default read buffer length in bytes, also restored by FixBufferSize when the set size is not
	 * positive.
	 */
	public static final int    BUFFER_SIZE = 1024;
	
	public enum PullMode {
		VERSION   ,
		DOWNLOAD  ,
	}
	
	public enum ExeResult {
		OK                          ,
		UNKNOWN                     ,
		UNKNOWN_PULL_MODE           ,
		INTERRUPT_BY_CALLBACK       ,
		URL_EMPTY                   ,
		DES_FILE_EMPTY              ,
		DES_FILE_MAKE_DIR_FAIL      ,
		EXCEPTION                   ,
		EXCEPTION_IO                ,
		EXCEPTION_MALFORMED_URL     ,
	}
	
	/**
	 * Returned by listener callbacks: BREAK stops the read loop and makes Execute return
	 * INTERRUPT_BY_CALLBACK, while CONTINUE keeps reading.
	 */
	public enum ExeCBCRead {
		BREAK       ,
		CONTINUE    ,
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// 变量定义
	//
	////////////////////////////////////////////////////////////////////////////
	
	protected DataPullHelperListener m_Listener      = null;
	
	protected PullMode                m_ePullMode    = PullMode.VERSION;
	protected String                  m_strUrl       = null;
	protected String                  m_strDesFile   = null;
	protected String                  m_strDesDir    = null;
	protected int                     m_nBufferSize  = BUFFER_SIZE;
	/**
	 * Taken from the response Content-Length; it stays 0 when no 200 response arrives, and it is
	 * negative when the length is unknown, in which case progress is not updated.
	 */
	protected long                    m_nDataSize = 0;
	protected long                    m_nDownloadedSize = 0;
	protected float                   m_fProgress = 0;
	protected boolean                 m_isZip = false;
	
	////////////////////////////////////////////////////////////////////////////
	//
	// 方法区
	//
	////////////////////////////////////////////////////////////////////////////
	
	public DataPullHelper(PullMode ePullMode) {
		
		m_ePullMode = ePullMode;
	}
	
	/**
	 * The one-argument constructor leaves the listener and URL null, so they must be set with
	 * SetListener and SetUrl before Execute.
	 */
	public DataPullHelper(DataPullHelperListener _Listener, PullMode ePullMode, String strUrl) {
		
		m_Listener = _Listener;
		m_ePullMode = ePullMode;
		m_strUrl    = strUrl;
	}
	
	/**
	 * A null or unlisted mode returns UNKNOWN_PULL_MODE without any network call.
	 */
	public ExeResult Execute() {
		
		return
			m_ePullMode == PullMode.VERSION  ? Execute_VERSION  () :
			m_ePullMode == PullMode.DOWNLOAD ? Execute_DOWNLOAD () :
			ExeResult.UNKNOWN_PULL_MODE;
	}
	
	/**
	 * Hands each response line to the listener; with no listener the whole body is read and
	 * discarded, giving OK. Any status other than 200 leaves the result UNKNOWN.
	 */
	protected ExeResult Execute_VERSION() {
		
		ExeResult eResult = ExeResult.UNKNOWN;
		
		if(IsUrlEmpty())
			eResult = ExeResult.URL_EMPTY;
		else {
			// A new client is made on every call, and the finally block shuts its connection
			// manager down whether reading ended, broke or threw.
			HttpClient httpClient        = new DefaultHttpClient();
			BufferedReader  reader       = null;
			
			try {
				Log.e(LOG_TAG, "Execute [ START ] >> url = " + m_strUrl);
				
				boolean isBreak = false;
				
				//连接
				httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				HttpGet httpGet = new HttpGet(m_strUrl);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					
					HttpEntity httpEntity = httpResponse.getEntity();
					
					reader  = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					String strReadLine = null;
					while(true) {
						strReadLine = reader.readLine();
						if(strReadLine == null)
							break;
						
						if(m_Listener != null)
							if(m_Listener.DataPullHelper_Version_ReadLine(this, strReadLine) == ExeCBCRead.BREAK) {
								isBreak = true;
								break;
							}
					}
					
					if(isBreak)
						eResult = ExeResult.INTERRUPT_BY_CALLBACK;
					else
						eResult = ExeResult.OK;
				}
			} catch (MalformedURLException e) {
				eResult = ExeResult.EXCEPTION_MALFORMED_URL;
				e.printStackTrace();
			} catch (IOException e) {
				eResult = ExeResult.EXCEPTION_IO;
				e.printStackTrace();
			} catch(Exception e) {
				eResult = ExeResult.EXCEPTION;
				e.printStackTrace();
			} finally {
				Log.e(LOG_TAG, "Execute [ CLOSE CONNECT ]");
				
				if(reader != null)
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				if(httpClient != null && httpClient.getConnectionManager() != null)
					httpClient.getConnectionManager().shutdown();
			}
		}
		
		return eResult;
	}
	
	/**
	 * Needs both a URL and a destination file; the URL is checked first, so with both empty the
	 * result is URL_EMPTY.
	 */
	protected ExeResult Execute_DOWNLOAD() {
		
		ExeResult eResult = ExeResult.UNKNOWN;
		
		if(IsUrlEmpty())
			eResult = ExeResult.URL_EMPTY;
		else
			if(IsDesFileEmpty())
				eResult = ExeResult.DES_FILE_EMPTY;
			else {
				FixBufferSize();
				
				// The counters are reset before connecting so the getters show this call's
				// figures; after a failed or non-200 request they stay at 0.
				m_nDataSize = 0;
				m_nDownloadedSize = 0;
				m_fProgress = 0;
				
				File file = new File(m_strDesFile);
				file.getParentFile().mkdir();
				
				FileOutputStream       fileOut      = null;
				BufferedInputStream    bis          = null;
				
				byte[] buf = new byte[m_nBufferSize];
				int size = 0;
				
				HttpClient httpClient = new DefaultHttpClient();
				
				try {
					boolean isBreak = false;
					
					httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
					HttpGet httpGet = new HttpGet(m_strUrl);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						
						HttpEntity httpEntity = httpResponse.getEntity();
						
						m_nDataSize = (int)httpEntity.getContentLength();
						bis         = new BufferedInputStream(httpEntity.getContent());
						// Opening the stream replaces any existing file at this path.
						fileOut     = new FileOutputStream(m_strDesFile);
						
						while((size = bis.read(buf)) != -1) {
							fileOut.write(buf, 0, size);
							m_nDownloadedSize += size;
							
							// Example: 300 of 1200 bytes read gives 300.0/1200 = 0.25; with an
							// unknown or zero length, progress stays 0.
							if(m_nDataSize > 0)
								m_fProgress = (float)( (1.0*m_nDownloadedSize) / m_nDataSize );
							
							// The listener gets the whole buffer array but not the count, so only
							// the first size bytes come from this read. Those bytes are already
							// written to the file before the listener can break.
							if(m_Listener != null && m_Listener.DataPullHelper_Download_Read(this, buf) == ExeCBCRead.BREAK) {
								isBreak = true;
								break;
							}
						}
						
						// With zip set and the whole body read, the saved file is extracted into
						// GetDesDir() and then deleted.
						if( GetZip() && !isBreak ) {
							
							DataManager.unzip_file(m_strDesFile, GetDesDir());
							DataManager.delete_zip_file(m_strDesFile);
						}
							
						if(isBreak)
							eResult = ExeResult.INTERRUPT_BY_CALLBACK;
						else
							eResult = ExeResult.OK;
					}
				} catch (MalformedURLException e) {
					// Unlike VERSION, download exceptions are not printed; only the result code
					// reports them.
					eResult = ExeResult.EXCEPTION_MALFORMED_URL;
				} catch (IOException e) {
					eResult = ExeResult.EXCEPTION_IO;
				} catch(Exception e) {
					eResult = ExeResult.EXCEPTION;
				} finally {
					
					// The streams close before the client shuts down, and a close failure is
					// swallowed so the shutdown still runs.
					try {
						if(fileOut != null)
							fileOut.close();
						if(bis != null)
							bis.close();
					} catch (IOException e) {
					}
					
					httpClient.getConnectionManager().shutdown();
				}
			}
		
		return eResult;
	}
	
	public PullMode GetPullMode() {
		
		return m_ePullMode;
	}
	
	public void SetPullMode(PullMode _ePullMode) {
		m_ePullMode = _ePullMode;
	}
	
	public void SetListener(DataPullHelperListener _Listener) {
		
		m_Listener = _Listener;
	}
	
	public DataPullHelperListener GetListener() {
		
		return m_Listener;
	}
	
	public void SetUrl(String strUrl) {
		
		m_strUrl = strUrl;
	}
	
	public void SetZip(boolean _isZip) {
		
		m_isZip = _isZip;
	}
	
	public String GetUrl() {
		
		return m_strUrl;
	}
	
	public boolean GetZip() {
		
		return m_isZip;
	}
	
	/**
	 * True for null or zero length, so a URL of only spaces counts as not empty.
	 */
	public boolean IsUrlEmpty() {
		
		return (m_strUrl == null || m_strUrl.length() <= 0);
	}
	
	public String GetDesFile() {
		
		return m_strDesFile;
	}
	
	public String GetDesDir() {
		
		return m_strDesDir;
	}
	
	public void SetDesFile(String strDesFile) {
		
		m_strDesFile = strDesFile;
	}
	
	public void SetDesDir(String _strDesDir) {
		
		m_strDesDir = _strDesDir;
	}
	
	public boolean IsDesFileEmpty() {
		
		return (m_strDesFile == null || m_strDesFile.length() <= 0);
	}
	
	public int GetBufferSize() {
		
		return m_nBufferSize;
	}
	
	public void SetBufferSize(int nBufferSize) {
		
		m_nBufferSize = nBufferSize;
	}
	
	/**
	 * Returns 1 when the size is positive and kept; otherwise it resets the size to BUFFER_SIZE
	 * and returns 0. For example, SetBufferSize(0) then FixBufferSize() gives 0 and a size of
	 * 1024. Execute_DOWNLOAD calls it before allocating its buffer.
	 */
	public int FixBufferSize() {
		
		int nFixedSize = 0;
		
		if(m_nBufferSize > 0)
			nFixedSize = 1;
		else {
			nFixedSize  = 0;
			m_nBufferSize = BUFFER_SIZE;
		}
		
		return nFixedSize;
	}
	
	public float GetProgress() {
		
		return m_fProgress;
	}
	
	public long GetDataSize() {
		
		return m_nDataSize;
	}
	
	public long GetDownloadedSize() {
		
		return m_nDownloadedSize;
	}
}
