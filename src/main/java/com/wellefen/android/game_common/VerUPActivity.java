/*
 * Runs a startup gate that checks a set of servers for a newer native game library (and, by a
 * separate path, a newer APK) before handing off to the game activity. Background threads pull
 * version lines into a shared list and post message codes to the static ver_up_handler. The
 * handler then starts the game, starts a DownloadTask, or shows a hint or dialog. The static
 * main_instance is set in onCreate and cleared in onDestroy; threads, callbacks and the handler
 * all stop or do nothing once it is null. When the game starts, the bundled library or the
 * downloaded one is loaded, chosen by m_isLoadDefaultLibGame.
 */
package com.wellefen.android.game_common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellefen.android.LibInfor;
import com.wellefen.android.helper.AppHelper;
import com.wellefen.android.helper.DataPullHelper;
import com.wellefen.android.helper.DataPullHelper.ExeCBCRead;
import com.wellefen.android.helper.DataPullHelper.ExeResult;
import com.wellefen.android.helper.DataPullHelper.PullMode;
import com.wellefen.android.helper.DataPullHelperListener;
import com.wellefen.android.helper.ExternalStorageHelper;
import com.wellefen.android.helper.FileSystemHelper;
import com.wellefen.android.helper.NetworkHelper;
import com.wellefen.android.security.HashHelper;
import com.brasaria.yxhmqz.zq.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Subclasses supply the game activity class, the bundled library's version code and a channel ID.
 * The intended flow is onCreate, then network check, then library check, then either GameStart or
 * a library download that ends in GameStart.
 */
public abstract class VerUPActivity extends Activity {
	
	public static final String LOG_TAG = "+++ VerUPActivity +++";
	
	/**
	 * Path given to the config parser in InitLogic; the parser supplies the server entries that
	 * both check loops try in index order.
	 */
	public static final String URL_CONFIG          = "base/data/version_check_config.xml";

	 // Dialog Definition
	public static final int DIALOG_ID_APP_CHECK_PROGRESS      = 1;
	/**
	 * Used with showDialog; onCreateDialog maps each ID to one of the CreateDialog_ builders.
	 */
	public static final int DIALOG_ID_APP_DOWNLOAD_CONFIRM    = 2;
	public static final int DIALOG_ID_APP_DOWNLOAD_PROGRESS   = 3;
	public static final int DIALOG_ID_LIB_GAME_CHECK_PROGRESS      = 4;
	public static final int DIALOG_ID_LIB_GAME_DOWNLOAD_PROGRESS   = 5;

	// Message Handle
    public static final int MSG_VERUP_APP_VERSION_NOTFOUND  = 0;
    /**
     * Each MSG_ value is a what code for ver_up_handler; the check threads and
     * DownloadTask.onPostExecute send them, and the handler acts on them.
     */
    public static final int MSG_VERUP_APP_UPGRADE_REQUIRE   = 1;
    public static final int MSG_VERUP_APP_UPGRADE_NO_NEED   = 2;
    /**
     * The only code that carries a payload: msg.obj holds the path of the downloaded APK, which is
     * passed to AppHelper.install_app.
     */
    public static final int MSG_VERUP_APP_INSTALL           = 3;
    public static final int MSG_VERUP_LIB_GAME_VERSION_NOTFOUND  = 4;
    public static final int MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE   = 5;
    public static final int MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED   = 6;
    /**
     * Sent when the version response has fewer than three lines or a non-numeric first line, so no
     * decision can be made.
     */
    public static final int MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR   = 7;
    
	/**
	 * Shared by the worker threads, the listeners and the static handler to reach the live
	 * activity; null means destroyed, and each loop, listener and handler branch checks it before
	 * touching UI or state.
	 */
	public static VerUPActivity main_instance = null;
	
	// Logic
	protected VerUPConfigParser m_VerCfgParser = new VerUPConfigParser();
	/**
	 * Filled in InitLogic from the installed package; the app check compares it with the server's
	 * code at list index 0.
	 */
	protected int m_nAppVersionCode = 0;
	/**
	 * Version code last saved for the downloaded library; is_lib_game_upgrade_require compares it
	 * with the server's code, and it is 0 until InitLogic runs.
	 */
	protected int m_nLibGameVersionCode = 0;
	protected int m_nServerLibGameVersionCode = 0;
	protected String m_ServerLibGameHashSHA1 = "";
	/**
	 * Chooses the LoadLib branch in GameStart: true loads the bundled library by name, false loads
	 * the downloaded file by full path.
	 */
	protected boolean m_isLoadDefaultLibGame = false;
	/**
	 * Lines of the last version response, rebuilt for every server tried. Index 0 is a version
	 * code and index 1 a hash. Index 2 is the library download URL, or the APK name for the app
	 * check. The worker thread writes it before posting a message, and the UI thread reads it
	 * after.
	 */
	protected ArrayList<String> m_VersionInforList = new ArrayList<String>();
	/**
	 * Each task is created once per activity. An AsyncTask can be executed only once, so each
	 * download can start once per activity instance.
	 */
	protected DownloadTask m_AppDLDTask = new DownloadTask(DownloadTask.TaskType.APP);
	protected DownloadTask m_LibGameDLDTask = new DownloadTask(DownloadTask.TaskType.LIBGAME);
	
	// UI
	protected TextView m_TxtHint;
	protected RelativeLayout m_ViewRootBottom;
	protected RelativeLayout m_ViewRootTop;
	/**
	 * Set to whichever dialog is being shown by onPrepareDialog and cleared by CloseDialog.
	 */
	protected Dialog m_curDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while checks and downloads run, so the device does not sleep
		// mid-download.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.jyzy_version_upgrade);
		
		// Publishing the instance before the check thread starts lets the thread loops and handler
		// see a live activity.
		main_instance = this;
		// Registered before any check runs, since is_default_lib_game_available compares the
		// server code against this default.
		LibGameHelper.set_default_version_code(GetDefaultLibGameVersionCode());
		// This log runs before InitLogic, so the "libA" slot still shows 0 here.
		Log.e(LOG_TAG, "++++++++++ onCreate ++++++++++" + get_libandroid_and_app_and_libgame_infor());
		
		// Order matters: InitLogic loads the server list and version codes, InitUI binds the hint
		// text, and LogicStart then uses both.
		InitLogic();
		InitUI();
		LogicStart();
	}

	@Override
	protected void onDestroy() {
		Log.e(LOG_TAG, "++++++++++ onDestroy ++++++++++");
		// Clearing the instance makes the check loops exit, the read callbacks return BREAK, and
		// the handler ignore further messages.
		main_instance = null;
		// Cancel is in addition to the null instance above; the download callback also stops on
		// it.
		m_AppDLDTask.cancel(true);
 		m_LibGameDLDTask.cancel(true);
		super.onDestroy();
	}

	/**
	 * Loads the chosen native library first, then starts the game activity and finishes this one.
	 * Returns -1 when the subclass gives no activity class; the library is still loaded and this
	 * screen stays open in that case.
	 */
	protected int GameStart(){
		LoadLib(m_isLoadDefaultLibGame);
		Log.e(LOG_TAG, "++++++++++ GameStart ++++++++++" + get_libandroid_and_app_and_libgame_infor());
		int nRet = 0;
		
		Class<? extends Activity> acClass = GetGameActivityClass();
		if(null == acClass){
			nRet = -1;
		}
		else{
			Intent intent = new Intent(this, acClass);
			startActivity(intent);
			
			finish();
		}
		return nRet;
	}
	
	/**
	 * Reads configuration and the two local version codes; always returns 0.
	 * m_isLoadDefaultLibGame starts false, so the downloaded library is the default choice until a
	 * check says otherwise.
	 */
	protected int InitLogic(){
		m_VerCfgParser.LoadConfig(this, URL_CONFIG);
		m_nAppVersionCode = AppHelper.get_version_code(this);
		m_nLibGameVersionCode = LibGameHelper.load_version_code(this);
		m_isLoadDefaultLibGame = false;
		
		return 0;
	}

	/**
	 * Binds the three views used by the hint methods, then lets InitCustomUI fill the background;
	 * returns InitCustomUI's result.
	 */
	protected int InitUI () {
		m_ViewRootBottom = findViewById(R.id.view_root_bottom);
		m_ViewRootTop = findViewById(R.id.view_root_top);
		m_TxtHint = findViewById(R.id.txt_hint);
		
		return InitCustomUI();
	}
	
	/**
	 * Returns 1 when the bundled library is loaded by name through System.loadLibrary and 0 when
	 * the downloaded file is loaded by absolute path through System.load. Both calls throw
	 * UnsatisfiedLinkError if the library cannot be loaded, and nothing here catches it.
	 */
	protected int LoadLib(boolean isDefaultLibGame){
		com.wellefen.android.util.Log.e(LOG_TAG, "LoadLib isDefaultLibGame>> " + isDefaultLibGame);
		
		int nRet = 0;
		
		if(isDefaultLibGame)
		{
			System.loadLibrary("cocos2dcpp");
			nRet = 1;
		}
		else
		{
			System.load(LibGameHelper.get_full_path_of_local(this));
			nRet = 0;
		}
		
		return nRet;
	}
	
	
	/**
	 * Only the library check starts from here; without an active network the flow stops at the
	 * hint and no thread is started.
	 */
	protected int LogicStart(){
		SetHintText(R.string.jyzy_network_checking_msg);
		boolean isConn = NetworkHelper.is_connected_of_active_network(VerUPActivity.this);
		if(isConn){
			LibGameCheckStart();
		}
		else{
			SetHintText(R.string.jyzy_network_not_available);
		}
		
		return 0;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_APP_CHECK_PROGRESS:
			dialog = CreateDialog_AppCheckProgress();
			break;
		case DIALOG_ID_APP_DOWNLOAD_CONFIRM:
			dialog = CreateDialog_AppDownloadConfirm();
			break;
		case DIALOG_ID_APP_DOWNLOAD_PROGRESS:
			dialog = CreateDialog_AppDownloadProgress();
			break;
		case DIALOG_ID_LIB_GAME_CHECK_PROGRESS:
			dialog = CreateDialog_GameLibCheckProgress();
			break;
		case DIALOG_ID_LIB_GAME_DOWNLOAD_PROGRESS:
			dialog = CreateDialog_LibGameDownloadProgress();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		com.wellefen.android.util.Log.e(LOG_TAG, "onPrepareDialog >> " + id);
		m_curDialog = dialog;
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Runs the app version check off the UI thread and reports through ver_up_handler. Servers are
	 * tried from the first index; the first OK response decides, and running out of servers sends
	 * MSG_VERUP_APP_VERSION_NOTFOUND. For example, with three servers where the first two fail,
	 * the loop stops at index 2, and AppDownloadStart later uses that same server.
	 */
	protected int AppCheckStart(){
		SetHintText(R.string.jyzy_app_checking_msg);
		Thread AppCheckThread = new Thread(
            new Runnable() {
                @Override
                public void run() {
            		DataPullHelper dph = new DataPullHelper(DataPullHelper.PullMode.VERSION);
            		dph.SetListener(
        				new DataPullHelperListener () {
        					
        					@Override
        					public ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper helper,
        							String strData) {
        						// Stops reading as soon as the activity is gone, so no lines are
        						// added to a list nobody will read.
        						if(null == main_instance){
        							return ExeCBCRead.BREAK;
        						}
        						else{
        							m_VersionInforList.add(strData);
        							return ExeCBCRead.CONTINUE;
        						}
        					}
        					
        					@Override
        					public ExeCBCRead DataPullHelper_Download_Read(DataPullHelper helper,
        							byte[] datas) {
        						// A version pull never expects byte data, so any download read is
        						// refused.
        						return ExeCBCRead.BREAK;
        					}
        				});
                    
                	
            		// Restarts at the first configured server for every app check.
            		m_VerCfgParser.ResetIndex();
            		// try each configured server until one answers or the activity is gone
            		while(null != main_instance){
            			// Each server attempt starts from an empty list, so a failed partial
            			// response cannot mix with the next one.
            			m_VersionInforList.clear();
            			
            			String strIPConfig = m_VerCfgParser.CurrentIPConfig();
                		// A null server entry skips the pull but still falls through to the
                		// end-of-list check, so the loop keeps advancing.
                		if(null != strIPConfig){
                			String url = VerUPConfigHelper.get_app_version_url(strIPConfig);
                			dph.SetUrl(url);
                			ExeResult eResultCode = dph.Execute();
                			
                			com.wellefen.android.util.Log.e(LOG_TAG,"AppCheck > result = " + eResultCode + ", infor = " + m_VersionInforList.toString());
                			if(ExeResult.OK == eResultCode){
                				boolean isNew = is_app_upgrade_require(m_nAppVersionCode, m_VersionInforList);
                				if(isNew){
                					ver_up_handler.sendEmptyMessage(MSG_VERUP_APP_UPGRADE_REQUIRE);
                				}
                				else{
                					ver_up_handler.sendEmptyMessage(MSG_VERUP_APP_UPGRADE_NO_NEED);
                				}
                				
                				// The loop stops on the first OK result without advancing, so
                				// CurrentIPConfig still names the server that answered.
                				break;
                			}
                		}
            			
                		if(m_VerCfgParser.IsCurrentIndexEnd()){
                			ver_up_handler.sendEmptyMessage(MSG_VERUP_APP_VERSION_NOTFOUND);
                			break;
                		}
                		else{
                			m_VerCfgParser.NextIndex();
                		}
            		}
                }
            }, "App Version Check"
        );
		AppCheckThread.start();

		return 0;
	}

	/**
	 * Must run only after an app check that answered OK and returned at least three lines: index 2
	 * names the APK. It is used both for the URL on the answering server and for the cache file
	 * name, e.g. cache root + "name.apk". The finished path goes to the install message.
	 */
	protected int AppDownloadStart () {
        SetHintText(R.string.jyzy_app_downloading_msg);

		String strCacheRootPath = VerUPCache.get_apk_cache_root_path(this);
		m_AppDLDTask.strUrl = VerUPConfigHelper.get_app_apk_url(m_VerCfgParser.CurrentIPConfig(), m_VersionInforList.get(2));
		m_AppDLDTask.strFile = strCacheRootPath + m_VersionInforList.get(2) + ".apk";
		m_AppDLDTask.isStop = false;
		m_AppDLDTask.execute();

		return 0;
	}
	
	/**
	 * Same server loop as AppCheckStart, but for the library. It continues from the parser's
	 * current index rather than resetting it, and on OK it decides inside LibGameCheckResponseOK,
	 * still on this worker thread.
	 */
	protected int LibGameCheckStart(){
		SetHintText(R.string.jyzy_lib_game_checking_msg);

		Thread LibGameCheckThread = new Thread(
            new Runnable() {
                @Override
                public void run() {
                	DataPullHelper dph = new DataPullHelper(DataPullHelper.PullMode.VERSION);
            		dph.SetListener(
        				new DataPullHelperListener () {
        					
        					@Override
        					public ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper helper,
        							String strData) {
        						if(null == main_instance){
        							return ExeCBCRead.BREAK;
        						}
        						else{
        							m_VersionInforList.add(strData);
        							return ExeCBCRead.CONTINUE;
        						}
        					}
        					
        					@Override
        					public ExeCBCRead DataPullHelper_Download_Read(DataPullHelper helper,
        							byte[] datas) {
        						return ExeCBCRead.BREAK;
        					}
        				});
                	
            		while(null != main_instance){
            			m_VersionInforList.clear();
            			
            			String strIPConfig = m_VerCfgParser.CurrentIPConfig();
            			com.wellefen.android.util.Log.e(LOG_TAG,"LibGameCheck > server = " + strIPConfig);
            			if(null != strIPConfig){
                			String url = VerUPConfigHelper.get_lib_game_version_url(strIPConfig);
                			dph.SetUrl(url);
                			ExeResult eResultCode = dph.Execute();
                			
                			com.wellefen.android.util.Log.e(LOG_TAG,"LibGameCheck > result = " + eResultCode + ", infor = " + m_VersionInforList.toString());
                			if(ExeResult.OK == eResultCode){
                				// Called on the worker thread; it only reads files and fields and
                				// then posts a message, so the UI work happens in the handler.
                				LibGameCheckResponseOK();
                				break;
                			}
                		}
            			
                		if(m_VerCfgParser.IsCurrentIndexEnd()){
                			ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_VERSION_NOTFOUND);
                			break;
                		}
                		else{
                			m_VerCfgParser.NextIndex();
                		}
            		}
            		
                }
            }, "Lib Game Version Check"
        );
		LibGameCheckThread.start();
		
		return 0;
	}
	
	/**
	 * Decides between the bundled library, the existing download, or a new download, and posts the
	 * matching message. Returns -1 on a bad response and 1 when the bundled library is chosen.
	 * Returns 0 when the downloaded library path decided, whether or not a download is needed.
	 */
	protected int LibGameCheckResponseOK()
	{
		int nRet = 1;
		
		int nInforCode = get_libgame_infor_from_list();
		if(0 != nInforCode)
		{
			ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR);
			nRet = -1;
		}
		else
		{
			
			// The bundled library is checked first; if it qualifies, the downloaded file is not
			// inspected at all.
			if(is_default_lib_game_available())
			{
				m_isLoadDefaultLibGame = true;
				ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED);
			}
			else
			{	
				m_isLoadDefaultLibGame = false;
				
				boolean isNeed = is_lib_game_upgrade_require();
				if(isNeed){
					ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE);
				}
				else{
					ver_up_handler.sendEmptyMessage(MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED);
				}
				
				nRet = 0;
			}
		}
		
		return nRet;
	}

	/**
	 * Index 2 of the library response is the download URL. A random UUID is appended as a query
	 * value so every request URL differs, e.g. "…/lib.zip?param=<uuid>". The zip is saved to the
	 * helper's zip path and unpacked into its directory, and onPostExecute then checks the result.
	 */
	protected int LibGameDownloadStart () {
        SetHintText(R.string.jyzy_lib_game_downloading_msg);

		m_LibGameDLDTask.strUrl = m_VersionInforList.get(2);
		m_LibGameDLDTask.strUrl += "?param=" + UUID.randomUUID().toString();
		m_LibGameDLDTask.strFile = LibGameHelper.get_full_path_of_zip(this);
		m_LibGameDLDTask.isStop = false;
		m_LibGameDLDTask.isZip = true;
		m_LibGameDLDTask.strDir = LibGameHelper.get_dir_of_zip(this);
		m_LibGameDLDTask.execute();

		return 0;
	}
	
	/**
	 * Handles the codes posted by the check threads and DownloadTask on the thread that created
	 * it. Every branch needs a live main_instance, so messages arriving after onDestroy are
	 * dropped. Library NOTFOUND and FORMAT_ERROR only set a hint and end the flow there.
	 */
	public static Handler ver_up_handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(null != main_instance){
				switch (msg.what) {
	            case MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED : {
	            	main_instance.GameStart();
	            	 break;
	            }
	            case MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE : {
	            	main_instance.LibGameDownloadStart();
	            	 break;
	            }
	            case MSG_VERUP_LIB_GAME_VERSION_NOTFOUND : {
	            	 main_instance.SetHintText(R.string.jyzy_error_lib_game_version_not_found);
	            	 break;
	            }
	            case MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR:{
	            	main_instance.SetHintText(R.string.jyzy_error_lib_game_version_format_error);
	            	break;
	            }
	            case MSG_VERUP_APP_UPGRADE_NO_NEED : {
	            	 main_instance.LibGameCheckStart();
	            	 break;
	            }
	            case MSG_VERUP_APP_UPGRADE_REQUIRE : {
	            	main_instance.SetHintText(R.string.jyzy_app_upgrade_require);
					main_instance.showDialog(DIALOG_ID_APP_DOWNLOAD_CONFIRM);
	            	break;
	            }
	            case MSG_VERUP_APP_VERSION_NOTFOUND : {
	            	main_instance.SetHintText(R.string.jyzy_error_app_version_not_found);
	            	// A failed app check does not block play: the hint is shown, then the game
	            	// starts at once.
	            	main_instance.GameStart();
	            	break;
	            }
	            case MSG_VERUP_APP_INSTALL : {
	            	AppHelper.install_app(main_instance, (String)msg.obj);
	 				// Finishing right after the install request leaves the installer in front and
	 				// removes this screen.
	 				main_instance.finish();
	            	break;
	            }
	            default: break;
				}
    		}
		}
	};
	
	
	
	protected static boolean is_app_upgrade_require(int nCurVersionCode, ArrayList<String> newVerInfor){
		boolean isReq = false;
		
		if(null != newVerInfor){
			if(newVerInfor.size() > 2){
				try {
					String strNewVersionCode = newVerInfor.get(0);
					int nNewVersionCode = Integer.parseInt(strNewVersionCode);
					com.wellefen.android.util.Log.e(LOG_TAG,"is_app_upgrade_require > " + newVerInfor.toString() + ", NewVerCode = " + nNewVersionCode + ", CurVerCode = " + nCurVersionCode);
					if(nNewVersionCode > nCurVersionCode){
						isReq = true;
					}
				} catch (Exception e) {
					com.wellefen.android.util.Log.e(LOG_TAG, "is_app_upgrade_require > Exception" + e.toString());
				}
			}
		}
		
		return isReq;
	}
	
	protected int get_libgame_infor_from_list(){
		int nRet = 0;
		
		Log.e(LOG_TAG, "get_libgame_infor_from_list > LIST " + m_VersionInforList.toString() + ", CurVerCode = " + m_nLibGameVersionCode);
		if(m_VersionInforList.size() < 3)
		{
			Log.e(LOG_TAG, "get_libgame_infor_from_list > WRONG SIZE > " + m_VersionInforList.size());
			nRet = -1;
		}
		else
		{
			m_ServerLibGameHashSHA1 = m_VersionInforList.get(1);
			
			try {
				String strNewVersionCode = m_VersionInforList.get(0);
				m_nServerLibGameVersionCode = Integer.parseInt(strNewVersionCode);
			} catch (Exception e) {
				Log.e(LOG_TAG, "get_libgame_infor_from_list > Exception > " + e.toString());
				nRet = -10;
				return nRet;
			}
			
			Log.e(LOG_TAG, "get_libgame_infor_from_list > OK > ServerVerCode = " + m_nServerLibGameVersionCode + ", ServerHash = " + m_ServerLibGameHashSHA1);
			nRet = 0;
		}
		
		return nRet;
	}
	
	/**
	 * The bundled library qualifies when its file exists and either its version code is at least
	 * the server's, or its SHA-1 matches the server hash. For example, bundled 5 against server 5
	 * passes on the code alone; bundled 4 against server 5 falls back to the hash. A null path or
	 * missing file gives false.
	 */
	protected boolean is_default_lib_game_available() {
		boolean isDefaultLoad = false;
		
		String strDefaultLibGameFile = LibGameHelper.get_full_path_of_default(this);
		if(null == strDefaultLibGameFile)
		{
			Log.e(LOG_TAG, "is_default_lib_game_available >> !!!!!!!!!! lib file is null !!!!!!!!!!");
		}
		else
		{
			File file = new File(strDefaultLibGameFile);
			if(!file.exists())
			{
				Log.e(LOG_TAG, "is_default_lib_game_available >> !!!!!!!!!! lib file not exists !!!!!!!!!! " + strDefaultLibGameFile);
			}
			else
			{
				Log.e(LOG_TAG, "is_default_lib_game_available >> dvc = " + LibGameHelper.get_default_version_code() + ", svc = " + m_nServerLibGameVersionCode);
				if(LibGameHelper.get_default_version_code() >= m_nServerLibGameVersionCode)
				{
					Log.e(LOG_TAG, "is_default_lib_game_available >> OK by vc check");
					isDefaultLoad = true;
				}
				else
				{
					isDefaultLoad = is_libgame_hash_same_with_server(file);
					Log.e(LOG_TAG, "is_default_lib_game_available > is same? = " + isDefaultLoad);
				}
			}
		}
		
		return isDefaultLoad;
	}
	
	/**
	 * Decides whether the downloaded library must be fetched again. A missing file, a server code
	 * above the saved local code, or a hash mismatch each give true. For example, local 7 with
	 * server 7 only needs a download if the hashes differ. A null path gives false, which the
	 * caller treats as no upgrade needed.
	 */
	protected boolean is_lib_game_upgrade_require() {
		boolean isReq = false;
		
		String strLocalLibGameFile = LibGameHelper.get_full_path_of_local(this);
		if(null == strLocalLibGameFile)
		{
			Log.e(LOG_TAG, "is_lib_game_upgrade_require >> !!!!!!!!!! lib file is null !!!!!!!!!!");
		}
		else
		{
			File file = new File(strLocalLibGameFile);
			if(!file.exists())
			{
				Log.e(LOG_TAG, "is_lib_game_upgrade_require >> !!!!!!!!!! lib file not exists !!!!!!!!!! " + strLocalLibGameFile);
				isReq = true;
			}
			else
			{
				Log.e(LOG_TAG, "is_lib_game_upgrade_require >> lvc = " + m_nLibGameVersionCode + ", svc = " + m_nServerLibGameVersionCode);
				if(m_nServerLibGameVersionCode > m_nLibGameVersionCode)
				{
					Log.e(LOG_TAG, "is_lib_game_upgrade_require >> NEED by vc check");
					isReq = true;
				}
				else
				{
					boolean isSame = is_libgame_hash_same_with_server(file);
					Log.e(LOG_TAG, "is_lib_game_upgrade_require > is same? = " + isSame);
					if(!isSame)
					{
						isReq = true;
					}
				}
			}
		}
		
		return isReq;
	}
	
	/**
	 * Used after a library download finishes to verify the file at the local path against the
	 * server hash.
	 */
	protected boolean is_local_libgame_hash_same_with_server() {
		String strFile = LibGameHelper.get_full_path_of_local(this);
		return is_libgame_hash_same_with_server(strFile);
	}
	
	/**
	 * A null path counts as a mismatch.
	 */
	protected boolean is_libgame_hash_same_with_server(String file){
		boolean isSame = false;
		
		if(null == file)
		{
			Log.e(LOG_TAG, "is_local_libgame_hash_same_with_server > str file is null");
			isSame = false;
		}
		else
		{
			isSame = is_libgame_hash_same_with_server(new File(file));
		}
		
		return isSame;
	}
	
	/**
	 * A failed hash read counts as a mismatch; otherwise the hex strings are compared ignoring
	 * case, so upper- and lower-case hashes match.
	 */
	protected boolean is_libgame_hash_same_with_server(File file){
		boolean isSame = false;
		
		String strLocalHashSHA1 = HashHelper.get_file_hash_sha1(file);
		if(null == strLocalHashSHA1)
		{
			Log.e(LOG_TAG, "is_libgame_hash_same_with_server > local hash get failed");
		}
		else
		{
			Log.e(LOG_TAG, "is_libgame_hash_same_with_server > local hash = " + strLocalHashSHA1);
			Log.e(LOG_TAG, "is_libgame_hash_same_with_server > server hash = " + m_ServerLibGameHashSHA1);
			isSame = strLocalHashSHA1.equalsIgnoreCase(m_ServerLibGameHashSHA1);
		}
		
		return isSame;
	}
	
	
	/**
	 * Runs one pull in the background and reports progress and the result on the UI thread. The
	 * caller fills strUrl, strFile, strDir, isZip and isStop before calling execute. isStop is set
	 * by the progress dialogs' dismiss listeners and read by the read callback.
	 */
	static class DownloadTask extends AsyncTask<Void, Float, ExeResult> {
		
		enum TaskType
		{
			APP,
			LIBGAME,
		}
		
		public TaskType eTaskType = TaskType.APP;
		/**
		 * A single helper per task; onProgressUpdate reads its downloaded and total sizes while
		 * the pull runs.
		 */
		DataPullHelper dataPullHelper = new DataPullHelper(PullMode.DOWNLOAD);
		public String strUrl = null;
		public String strFile = null;
		public String strDir = null;
		
		public boolean isStop = false;
		public boolean isZip = false;
		
		public DownloadTask(TaskType Type) {
			eTaskType = Type;
			dataPullHelper.SetListener(
				new DataPullHelperListener () {
					
					@Override
					public ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper helper,
							String strData) {
						return ExeCBCRead.CONTINUE;
					}
					
					@Override
					public ExeCBCRead DataPullHelper_Download_Read(DataPullHelper helper,
							byte[] datas) {
						// Returning BREAK asks the helper to stop the pull, either after a
						// dismissed dialog or once the activity is gone.
						if(isStop || (null == main_instance)){
							com.wellefen.android.util.Log.e(LOG_TAG, "DataPullHelper_Download_Read > Stop At > " + helper.GetProgress() + " -> " + helper.GetDownloadedSize() + ", " + helper.GetDataSize());
							return ExeCBCRead.BREAK;
						}
						else{
							// Each chunk publishes the helper's progress fraction;
							// onProgressUpdate turns it into a percentage.
							publishProgress(helper.GetProgress());
							return ExeCBCRead.CONTINUE;
						}
					}
				});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ExeResult result) {
			super.onPostExecute(result);
			// Result handling runs only while the activity exists; otherwise the result is
			// discarded.
			if(null != main_instance){
				if(TaskType.APP == eTaskType)
        		{
					Log.e(LOG_TAG, "!!! App DownloadTask [ FINISH ] >> " + result);
	            	if(ExeResult.OK == result){
	            		Message msg = new Message();
	            		msg.what = MSG_VERUP_APP_INSTALL;
	            		msg.obj = strFile;
	            		ver_up_handler.sendMessage(msg);
	            	}
	            	else if(result == ExeResult.INTERRUPT_BY_CALLBACK){
	            		main_instance.SetHintText(R.string.jyzy_app_upgrade_require);
	            	}
	            	else{
	            		String strError = main_instance.getString(R.string.jyzy_error_app_download);
	            		main_instance.SetHintText(String.format("%s[%d]", strError, main_instance.m_nAppVersionCode));
	            		Log.e(LOG_TAG, "App Download Error!" + result);
	            	}
        		}
        		else if (TaskType.LIBGAME == eTaskType)
        		{
        			Log.e(LOG_TAG, "!!! LibGame DownloadTask  [ FINISH ] >> " + result);
        			if(ExeResult.OK == result){
        				Log.e(LOG_TAG, "!!! LibGame DownloadTask  [ FINISH ] >> verify start");
        				
        				
        				// The downloaded file is trusted only if its hash matches the server's.
        				// Only then is the server code saved as the local code and the downloaded
        				// library loaded. On mismatch the flow stops at an error hint.
        				if(main_instance.is_local_libgame_hash_same_with_server())
        				{
        					LibGameHelper.save_version_code(main_instance, main_instance.m_nServerLibGameVersionCode);
        					main_instance.m_isLoadDefaultLibGame = false;
        					main_instance.GameStart();
        				}
        				else
        				{
        					main_instance.SetHintText(R.string.jyzy_error_lib_game_hash_verify_fail_after_dld);
        				}
	            	}
	            	else if(result == ExeResult.INTERRUPT_BY_CALLBACK){
	            		main_instance.SetHintText(R.string.jyzy_lib_game_upgrade_require);
	            	}
	            	else{
	            		String strError = main_instance.getString(R.string.jyzy_error_lib_game_download);
	            		// The error hint shows the local and server codes, e.g. "error[3->5]".
	            		main_instance.SetHintText(String.format("%s[%d->%d]", strError,  main_instance.m_nLibGameVersionCode,  main_instance.m_nServerLibGameVersionCode));
	            		Log.e(LOG_TAG, "App Download Error!" + result);
	            	}
        		}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            if(null == main_instance){
            	return;
            }
            
            if(TaskType.APP == eTaskType)
            {
            	
            }
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			super.onProgressUpdate(values);
			
			if(main_instance == null) {
				return;
			}
			
			// The progress value is a fraction scaled to percent and truncated, e.g. 0.427 becomes
			// 42.
			int nProgress = (int)(100f * values[0]);
			String strInfor = null;
			String strStorageAvaSize = null;
			if(TaskType.APP == eTaskType)
			{
				strInfor = main_instance.getString(R.string.jyzy_app_downloading_msg);
				if(null == strInfor)
				{
					strInfor = "App Download";
				}
				strStorageAvaSize = main_instance.get_storage_available_size();
			}
			else if(TaskType.LIBGAME == eTaskType)
			{
				strInfor = main_instance.getString(R.string.jyzy_lib_game_downloading_msg);
				if(null == strInfor)
				{
					strInfor = "LibGame Download";
				}
				strStorageAvaSize = main_instance.get_app_data_available_size();
			}
			
			
			if(null == strInfor)
			{
				strInfor = "Downloading";
			}
			
			strInfor += " [";
			
			String strTmp = FileSystemHelper.get_file_size_txt(dataPullHelper.GetDownloadedSize());
			if(null != strTmp)
			{
				strInfor += strTmp;
			}
			
			strTmp = FileSystemHelper.get_file_size_txt(dataPullHelper.GetDataSize());
			if(null != strTmp)
			{
				strInfor += "/";
				strInfor += strTmp;
			}
			strInfor += "] - ";
			
			strInfor += nProgress;
			strInfor += "% ";
			
			if(null != strStorageAvaSize)
			{
				strInfor += strStorageAvaSize;
			}
			
			main_instance.SetHintText(strInfor);
        }
			 
        @Override
        protected ExeResult doInBackground(Void... params) {
        	
        	dataPullHelper.SetUrl(strUrl);
        	dataPullHelper.SetDesFile(strFile);
        	dataPullHelper.SetZip(isZip);
        	dataPullHelper.SetDesDir(strDir);
        	
        	// isStop is cleared again here, so only a dismissal during the pull stops it.
        	isStop = false;
        	ExeResult eResultCode = dataPullHelper.Execute();
        	
        	if(strUrl != null ) {
        		com.wellefen.android.util.Log.e(LOG_TAG, "DownloadTask FNISH URL >> " + strUrl);
        	}
        	
        	if(strFile != null ) {
        		com.wellefen.android.util.Log.e(LOG_TAG, "DownloadTask FNISH FILE >> " + strFile);
        	}
        	
        	com.wellefen.android.util.Log.e(LOG_TAG, "DownloadTask FNISH RET >> " + eResultCode);

    		return eResultCode;
        }
	}
	
	/**
	 * Clears the remembered dialog before dismissing it; dismissDialog expects a dialog with this
	 * ID to have been shown.
	 */
	protected int CloseDialog(int id){
		m_curDialog = null;
		dismissDialog(id);
		return 0;
	}
	
	/**
	 * Resolves the string resource and delegates to the String overload.
	 */
	protected int SetHintText(int id){
		String strInfor = getString(id);
		return SetHintText(strInfor);
	}
	
	/**
	 * Returns -1 before InitUI has bound the text view and -2 for a null message; otherwise it
	 * sets the text and returns 0.
	 */
	protected int SetHintText(String strInfor){
		int nRet = 0;
		if(null == m_TxtHint){
			nRet = -1;
		}
		else if(null == strInfor){
			nRet = -2;
		}
		else{
			m_TxtHint.setText(strInfor);
		}
		
		return nRet;
	}
	
	/**
	 * Returns -1 when the hint view is not yet bound.
	 */
	protected int SetHintTextColor(int color){
		int nRet = 0;
		if(null == m_TxtHint){
			nRet = -1;
		}
		else{
			m_TxtHint.setTextColor(color);
		}
		
		return nRet;
	}
	
	protected Dialog CreateDialog_AppCheckProgress(){
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(getString(R.string.jyzy_app_checking_title));
		dialog.setMessage(getString(R.string.jyzy_app_checking_msg));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				com.wellefen.android.util.Log.e(LOG_TAG, "App Check Dialog dismiss");
			}
		});
		
		return dialog;
	}
	
	protected Dialog CreateDialog_GameLibCheckProgress(){
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(getString(R.string.jyzy_lib_game_checking_title));
		dialog.setMessage(getString(R.string.jyzy_lib_game_checking_msg));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				com.wellefen.android.util.Log.e(LOG_TAG, "GameLib Check Dialog dismiss");
			}
		});
		
		return dialog;
	}

	/**
	 * Dismissing this dialog, including cancelling it, sets isStop so the running app download
	 * stops at its next read.
	 */
	protected Dialog CreateDialog_AppDownloadProgress(){
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(getString(R.string.jyzy_app_downloading_title));
		dialog.setMessage(getString(R.string.jyzy_app_downloading_msg));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				com.wellefen.android.util.Log.e(LOG_TAG, "App Download Dialog dismiss");
				m_AppDLDTask.isStop = true;
			}
		});
		
		return dialog;
	}
	
	/**
	 * Same as the app progress dialog, but stops the library download task.
	 */
	protected Dialog CreateDialog_LibGameDownloadProgress(){
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(getString(R.string.jyzy_lib_game_downloading_title));
		dialog.setMessage(getString(R.string.jyzy_lib_game_downloading_msg));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				com.wellefen.android.util.Log.e(LOG_TAG, "LibGame Download Dialog dismiss");
				m_LibGameDLDTask.isStop = true;
			}
		});
		
		return dialog;
	}

	protected Dialog CreateDialog_AppDownloadConfirm(){
		AlertDialog.Builder builder = new AlertDialog.Builder(VerUPActivity.this);
		builder.setTitle(getString(R.string.jyzy_app_download_confirm_title));
		builder.setMessage(getString(R.string.jyzy_app_download_confirm_msg));
		
		// Confirming dismisses the dialog and starts the APK download with the server and name
		// found by the app check.
		builder.setPositiveButton(R.string.jyzy_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog(DIALOG_ID_APP_DOWNLOAD_CONFIRM);
            	AppDownloadStart();
			}
		});
		
		// Cancelling only closes the dialog; the "upgrade required" hint stays and nothing else
		// runs.
		builder.setNegativeButton(R.string.jyzy_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog(DIALOG_ID_APP_DOWNLOAD_CONFIRM);
			}
		});
		
		AlertDialog dialog = builder.create();
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				com.wellefen.android.util.Log.e(LOG_TAG, "AppDownloadConfirm Dialog dismiss");
			}
		});
		
		return dialog;
	}
	
	/**
	 * Reports external storage when it is available, otherwise the app data area.
	 */
	protected String get_storage_available_size(){
		String strInfor;
		
		if(ExternalStorageHelper.is_available())
		{
			strInfor = get_external_storage_available_size();
		}
		else
		{
			strInfor = get_app_data_available_size();
		}
		
		return strInfor;
	}
	
	/**
	 * Returns null when the size cannot be formatted; otherwise the label text, then the
	 * "available" text, then the size. Missing labels are left out.
	 */
	protected String get_external_storage_available_size(){
		String strInfor;
		
		long nBytes = FileSystemHelper.get_available_size(ExternalStorageHelper.get_root_path());
		String strFileSize = FileSystemHelper.get_file_size_txt(nBytes);
		if(null == strFileSize)
		{
			strInfor = null;
		}
		else
		{
			String strTmp = getString(R.string.jyzy_sd_card);
			if(null == strTmp)
			{
				strInfor = "";
			}
			else
			{
				strInfor = strTmp;
			}
			
			strTmp = getString(R.string.jyzy_available_size);
			if(null != strTmp)
			{
				strInfor += strTmp;
			}
			
			strInfor += strFileSize;
		}	
			
		return strInfor;
	}
	
	/**
	 * Same layout as the external storage text, but for the app data root path.
	 */
	protected String get_app_data_available_size(){
		String strInfor;
			
		long nBytes = FileSystemHelper.get_available_size(AppHelper.get_app_data_root_path(this));
		String strFileSize = FileSystemHelper.get_file_size_txt(nBytes);
		if(null == strFileSize)
		{
			strInfor = null;
		}
		else
		{
			String strTmp = getString(R.string.jyzy_app_data_path);
			if(null == strTmp)
			{
				strInfor = "";
			}
			else
			{
				strInfor = strTmp;
			}
				
			strTmp = getString(R.string.jyzy_available_size);
			if(null != strTmp)
			{
				strInfor += strTmp;
			}
				
			strInfor += strFileSize;
		}	
				
		return strInfor;
	}
	
	/**
	 * Builds "{ libA = … ~ app = … }", with placeholder text wherever version info is missing.
	 */
	protected String get_libandroid_and_app_infor() {
		String strLibInfor = LibInfor.get_version_infor();
		if(null == strLibInfor)
		{
			strLibInfor = "[ libA ver info unkwn ]";
		}
		
		String strAppInfor = AppHelper.get_version_infor(this);
		if(null == strAppInfor)
		{
			strAppInfor = "[ app ver info unkwn ]";
		}
		
		String strInfor;
		strInfor = "{ libA = " + strLibInfor;
		strInfor += " ~ app = " + strAppInfor;
		strInfor += " }";

		return strInfor;
	}
	
	/**
	 * The "libA" slot shows m_nLibGameVersionCode. "DlibG" is the bundled code registered in
	 * onCreate. "libG" is read fresh from storage on each call.
	 */
	protected String get_libandroid_and_app_and_libgame_infor() {
		String strAppInfor = AppHelper.get_version_infor(this);
		if(null == strAppInfor)
		{
			strAppInfor = "[ app ver info unkwn ]";
		}
		
		String strInfor;
		strInfor = "{ libA = " + m_nLibGameVersionCode;
		strInfor += " ~ app = " + strAppInfor;
		strInfor += " ~ DlibG = " + LibGameHelper.get_default_version_code();
		strInfor += " ~ libG = " + LibGameHelper.load_version_code(this);
		strInfor += " }";
		
		return strInfor;
	}
	
	/**
	 * Fills the bottom layout with a background image and a logo scaled to the screen width. Any
	 * exception, such as a missing asset, leaves the images unset and turns the hint text white.
	 * Always returns 0.
	 */
	protected int InitCustomUI() {
		try {
			LayoutInflater factory = LayoutInflater.from(this);
			final View view = factory.inflate(R.layout.jyzy_main_default, m_ViewRootBottom);
			
			ImageView imgBG = view.findViewById(R.id.img_bg);
			ImageView imgLogoCharacter = view.findViewById(R.id.img_logo_character);
			ImageView imgLogoName = view.findViewById(R.id.img_logo_name);
			
			Display display = getWindowManager().getDefaultDisplay();
			// logo artwork is laid out for an 800px wide screen
			float fScale = display.getWidth() / 800f;
			
			com.wellefen.android.util.Log.e(LOG_TAG, "InitUI Screen[ " + display.getWidth() + ", " + display.getHeight() +" ] " + fScale);
			InputStream in = getAssets().open("base/texture/base_home_bg.jpg");
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			imgBG.setImageBitmap(bmp);
			
			in = getAssets().open("base/texture/base_logo_character.png");
			bmp = BitmapFactory.decodeStream(in);
			in.close();
			Matrix matrix = new Matrix();
			matrix.postScale(fScale, fScale);
			// The logo is scaled uniformly by width/800. For example, a 1080px wide screen gives
			// 1.35, so a 400×300 logo becomes 540×405.
			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			imgLogoCharacter.setImageBitmap(resizedBitmap);
		}
		catch (Exception e) {
			SetHintTextColor(Color.WHITE);
		}
		
		return 0;
	}
	
	/**
	 * Activity started by GameStart; returning null makes GameStart return -1 and keeps this
	 * screen open.
	 */
	abstract protected Class<? extends Activity> GetGameActivityClass();
	
	/**
	 * Version code of the bundled library; a server code at or below it lets the bundled library
	 * load without a hash check.
	 */
	abstract protected int GetDefaultLibGameVersionCode();
 	
	/**
	 * Channel identifier supplied by the subclass.
	 */
	abstract protected String GetOperatingChannelID();
}
