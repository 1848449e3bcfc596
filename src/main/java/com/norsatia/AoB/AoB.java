/*
 * Hosts the Cocos2d-x game and relays calls between it and the Brasaria SDK. onCreate starts the
 * SDK with a listener whose callbacks fill in the shared login state (token, UID, user name) and
 * report to native code through loginResult, loginFail and changeResult. When init succeeds, the
 * listener records which optional account features the platform enables. The public methods login,
 * pay, setGameInfo, changeAccount, logout and center call into the SDK; the last three do so only
 * when the matching capability flag is set. Lifecycle callbacks and activity results are passed on
 * to the SDK, and a static field exposes the most recently constructed activity.
 */
package com.norsatia.AoB;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.wellefen.android.helper.AppHelper;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.go3k.utilities.GPPUtilities;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * Activity hosting the Cocos2d-x game and bridging it to the Brasaria SDK. Login and account-switch
 * results reach native code through the three native methods below.
 */
public class AoB extends Cocos2dxActivity{
	
	public native void loginResult(String token, String userName);
	public native void loginFail(int code);
	public native void changeResult(String userId, String userName);
	
	/**
	 * Assigned in the constructor, so it holds the most recently constructed activity and stays
	 * null until one exists.
	 */
	private static AoB instance;
	
	/**
	 * Capability flags; only initGame sets them, only ever to true, and no shown code resets them.
	 */
	private boolean canswitchaccount = false;
	private boolean canlogout = false;
	private boolean cangocenter = false;
	private boolean isLogin = false;
	/**
	 * UID and user name come from the id and userName fields of the login or switch JSON; the
	 * order id takes the ssid from the order or payment success callbacks.
	 */
	private String Brasaria_UID,Brasaria_UNAME,Brasaria_OrderId;
	private String Brasaria_Token;//判断是否登录成功过后拿到的凭证
	private boolean isChangeAccount; // 是否发起过切换账号

	public AoB() {
		Logs.i("AoB", "-构造函数-");
		instance = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		
		// 低调模式，淡化状态栏和导航栏
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		getWindow().setAttributes(params);
		
		Brasaria_Entry.getInstance(this).SetLogs(false);// 决定是否开启log
		
		// The capability flags stay false until Brasaria_InitSuccess runs initGame, so an init
		// failure leaves user center, switch account and logout all disabled.
		Brasaria_Entry.getInstance(this).Brasaria_Init("1", AppHelper.get_version_name(this), String.valueOf(AppHelper.get_res_version(this)), new Brasaria_CallBackListener() {

			@Override
			public void Brasaria_LoginSuccess(String tokenId, String data) {
				isLogin = true;
				Logs.i("info","MainActivity, login success, user data == "+ data);

				Brasaria_Token=tokenId;
				// getString throws when id or userName is missing, which skips loginResult, so the
				// game hears nothing of this login even though isLogin and the token are already
				// set.
				try {
					JSONObject obj = new JSONObject(data);
					Brasaria_UID = obj.getString("id");   //用户平台ID
					Brasaria_UNAME = obj.getString("userName");//用户名
					
					//通知游戏
					AoB.this.loginResult(Brasaria_Token,  Brasaria_UNAME);
				} catch (JSONException e) {
					// 后台返回给接的数据异常，接不到CP需要的数据
					e.printStackTrace();
				}
			}

			@Override
			public void Brasaria_LoginFail(int code) {
				isLogin = false;
				//通知游戏，告诉客户端登录失败
				loginFail(code);
			}

			@Override
			public void Brasaria_InitSuccess() {
				// This is the only place the capability flags are read from the SDK.
				initGame();
			}

			@Override
			public void Brasaria_InitFail(int code) {
			}

			@Override
			public void Brasaria_LogoutSuccess() {
			}

			@Override
			public void Brasaria_LogoutFail(int code) {
			}

			@Override
			public void Brasaria_ExitGame() {
				// The only shown place the activity finishes; the back key and exit() just ask the
				// SDK to exit with Brasaria_ExitGame(true).
				AoB.this.finish();
			}

			@Override
			public void Brasaria_SwitchingAccount(boolean success, String tokenId,String data) 
			{
				// Unlike login, a successful switch passes the UID, not the token, to
				// changeResult; the success toast appears even when parsing fails.
				if (success) {
					isLogin = true;
					Logs.i("info", "Brasaria_SwitchingAccount, user data == " + data);

					Brasaria_Token=tokenId;
					try {
						JSONObject obj = new JSONObject(data);
						Brasaria_UID = obj.getString("id"); // 用户平台ID
						Brasaria_UNAME = obj.getString("userName");// 用户名

						// 通知游戏
						AoB.this.changeResult(Brasaria_UID, Brasaria_UNAME);
					} catch (JSONException e) {
						// 后台返回给接的数据异常，接不到CP需要的数据
						e.printStackTrace();
					}

					Toast.makeText(AoB.this, "切换账号成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AoB.this, "切换账号失败", Toast.LENGTH_LONG).show();
				}
			}

			});

		GPPUtilities.setActivity(this);
		
		//TD统计
		TalkingDataGA.init(getContext(),
				AppHelper.get_application_meta_data_string(this, "TD_APP_ID"),
				getChannel());
		
		XGPushManager.registerPush(this.getApplicationContext());
	}

	/**
	 * Builds the TalkingData channel from the last 11 characters of the service id, e.g. a
	 * 15-character id 123456789012345 gives Y56789012345.
	 */
	public String getChannel() {
		String Re = "";
		String Channel = Brasaria_Entry.getInstance(this).getServiceId();
		// Ids of 11 characters or fewer give an empty string.
		if (Channel.length() > 11) {
			Re = "Y" + Channel.substring(Channel.length() - 11);
		}
		Logs.i("info", "--------------TalkingDataGA getChannel = " + Re);
		return Re;
	}

	/**
	 * 读取平台开放的接口（用户中心、切换账号、注销）
	 */
	private void initGame() {
		// Expects a JSON object in which UserCenter, SwitchAccount and Logout each turn on their
		// flag only when the value is exactly Enabled.
		String enable = Brasaria_Entry.getInstance(this)
				.Brasaria_GetEnableInterface();
		Logs.i("info", "enable == " + enable);

		try {
			JSONObject obj = new JSONObject(enable);

			// getString throws on a missing key, so checking stops there: if SwitchAccount is
			// absent, both it and Logout stay false, while a UserCenter flag already set stays
			// true. Malformed JSON leaves all three false.
			if ("Enabled".equals(obj.getString("UserCenter"))) {
				cangocenter = true;
				Logs.i("info", "cangocenter = true");
			}
			if ("Enabled".equals(obj.getString("SwitchAccount"))) {
				canswitchaccount = true;
				Logs.i("info", "canswitchaccount = true");
			}
			if ("Enabled".equals(obj.getString("Logout"))) {
				canlogout = true;
				Logs.i("info", "canlogout = true");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565，16位深度缓冲，8位模板缓冲
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back is always consumed (returns true) and only requests an exit from the SDK; other
		// keys get the default Cocos2d-x handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 此退出游戏接口由游戏内点击退出按钮或keyCode== KeyEvent.KEYCODE_BACK 两处调用
			Brasaria_Entry.getInstance(this).Brasaria_ExitGame(true);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	@Override
	protected void onPause() {
		// Each lifecycle override calls super first, then the SDK hook of the same name.
		super.onPause();
		Logs.i("info", "onPause");
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("info", "onRestart");
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logs.i("info", "onResume");
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logs.i("info", "onStart");
		Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logs.i("info", "onStop");
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logs.i("info", "onDestroy");
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
		// Runs after the SDK hook because it ends the whole process, and nothing after it would
		// execute.
		Cocos2dxHelper.terminateProcess();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i("info", "onActivityResult");
		// 在此不要做任何操作，交给SDK处理
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode,
				resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logs.i("info", "onConfigurationChanged");
		Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(
				newConfig);
	}
	
	public static AoB getInstance(){
		Logs.i("AoB", "getInstance()");
		return instance;
	}
	
	public boolean checkLogin() {
		return false;
	}
	
	public void login()
	{
		Logs.i("ZQ","login  !!");
		
		// The result comes back through the listener passed to Brasaria_Init, not as a return
		// value.
		Brasaria_Entry.getInstance(this).Brasaria_Login();
	}
	
	/**
	 * servername 大区名
	 * serverid 大区ID
	 * rolename 角色名
	 * roleid 角色ID
	 * rolelv 角色等级
	 * roleviplv vip等级
	 */
	public void setGameInfo(int type,final String servername, final int serverid,final String rolename,
			final int roleid, final int rolelv, final int roleviplv) {
		Logs.i("ZQ","setGameInfo"+type+"servername:"+servername + "serverid:"+serverid+"rolename:" +rolename+"roleid:" +roleid+"rolelv:" +rolelv
				+"rolelv:" +roleviplv);
		// Type 1 reports twice with the same data, first as kind 1 and then as kind 2; any other
		// type, e.g. 3, sends only kind 2. The ints go out as decimal strings, so serverid 12
		// becomes "12".
		if (type == 1){
			Brasaria_Entry.getInstance(AoB.this).Brasaria_SetGameInfo(1,servername,
					String.valueOf(serverid), rolename, String.valueOf(roleid), String.valueOf(rolelv), 
					String.valueOf(roleviplv));
			Brasaria_Entry.getInstance(AoB.this).Brasaria_SetGameInfo(2,servername,
					String.valueOf(serverid), rolename, String.valueOf(roleid), String.valueOf(rolelv), 
					String.valueOf(roleviplv));
		} else {
			Brasaria_Entry.getInstance(AoB.this).Brasaria_SetGameInfo(2,servername,
					String.valueOf(serverid), rolename, String.valueOf(roleid), String.valueOf(rolelv), 
					String.valueOf(roleviplv));	
		}
	}
	
	public void pay(String dbid, String price, String propid) {
		Logs.i("pay", "price = " + price + " dbid = " + dbid + " propid ="
				+ propid);

		// Quantity is fixed at one and the currency ratio at 100; dbid is handed over directly as
		// the pass-through argument, and the callbacks only log, show a toast and record the order
		// id.
		Brasaria_Entry.getInstance(this).Brasaria_Pay(
				propid,         //商品ID
				price,          //价格
				"1", 			// 数量
				"钻石",         //游戏币名
				"100", 			//关联游戏币的比例
				"测试-商品描述", 
				"http://203.0.113.10:12222/callback/brasaria", //回调URL
				dbid, 				//透传参数
				new Brasaria_PaymentCallBack() {

					@Override
					public void Brasaria_PaymentSuccess(int code, String ssid,String pbid) {
						Logs.i("info", "Brasaria_PaymentSuccess, code = " + code
								+ " ,ssid = " + ssid + " ,pbid = " + pbid);
						Toast.makeText(AoB.this, "花钱成功了。。。*_*", Toast.LENGTH_SHORT)
								.show();
						// Payment success and order success both overwrite the same field, so it
						// holds the ssid of whichever came last.
						Brasaria_OrderId = ssid;
					}

					@Override
					public void Brasaria_PaymentFail(int code, String ssid,	String pbid) {
						Logs.i("info", "Brasaria_PaymentFail, code = " + code
								+ " ,ssid = " + ssid + " ,pbid = " + pbid);
						Toast.makeText(AoB.this, "支付失败了", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void Brasaria_OrderSuccess(int code, String ssid,
							String pbid) {
						Logs.i("info", "Brasaria_OrderSuccess, code = " + code
								+ " ,ssid = " + ssid + " ,pbid = " + pbid);
						Toast.makeText(AoB.this, "下单成功了", Toast.LENGTH_SHORT)
								.show();
						Brasaria_OrderId = ssid;
					}

				});
	}
	
	public boolean canswitchaccount() {
		return canswitchaccount;
	}

	public boolean canlogout() {
		return canlogout;
	}

	public boolean cangocenter() {
		return cangocenter;
	}

	public void changeAccount(){
		// Does nothing unless switching is enabled, which includes the case where init never
		// succeeded.
		if(canswitchaccount()){
			Logs.e("changeAccount","changeAccount");
			isChangeAccount = true;
			Brasaria_Entry.getInstance(AoB.this).Brasaria_SwitchAccount();
		}
	}
	
	public void logout() 
	{
		// Logout takes priority; when it is disabled, switching account is the fallback, and when
		// neither is enabled only the local flag changes.
		if(canlogout())
		{
			Brasaria_Entry.getInstance(AoB.this).Brasaria_Logout();
			Logs.i("ZQ","Brasaria_Logout  !!");
		}
		else if(canswitchaccount())
		{
			Brasaria_Entry.getInstance(AoB.this).Brasaria_SwitchAccount();
			Logs.i("ZQ","Brasaria_SwitchAccount  !!");
		}
		
		// Cleared whichever branch ran, even when neither feature is enabled.
		isLogin = false;
		
	}
	
	public void center() {
		// Ignored without notice unless the user center is enabled.
		if (cangocenter())
		{
			Brasaria_Entry.getInstance(AoB.this).Brasaria_GoCenter();
		}
	}
	
	public void exit()
	{
		//此退出游戏接口由游戏点击退出按钮处理
		Brasaria_Entry.getInstance(AoB.this).Brasaria_ExitGame(true);
	}
	
	public String getChannelID()
	{
		// Both channel getters return the SDK values unchanged, unlike getChannel, which reformats
		// the service id.
		return Brasaria_Entry.getInstance(AoB.this).getChannelId();
	}
	
	public String getChannelName()
	{
		return Brasaria_Entry.getInstance(AoB.this).getChannelName();
	}
	
}
