/*
 * Entry activity built on VerUPActivity: it gives the base class the operating channel id and the
 * default native library version from AppHelper, and names AoB as the game activity class, leaving
 * all other behaviour to the base class.
 */
package com.norsatia.AoB;

import android.app.Activity;
import android.os.Bundle;

import com.wellefen.android.game_common.VerUPActivity;
import com.wellefen.android.helper.AppHelper;

public class Main extends VerUPActivity{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected String GetOperatingChannelID() 
	{
		return AppHelper.get_channel(main_instance);
	}
	
	@Override
	protected int GetDefaultLibGameVersionCode() 
	{
		return AppHelper.get_so_version(main_instance);
	}
	
	@Override
	protected Class<? extends Activity> GetGameActivityClass()
	{
		return AoB.class;
	}
	@Override
	protected int InitCustomUI()
	{
		return super.InitCustomUI();
	}
}
