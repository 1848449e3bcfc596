// Stand-in for the Brasaria login / pay SDK (not on any package registry). Sign-in and billing are
// not rebuilt: init succeeds, sign-in answers "not signed in" and billing answers "unpaid" unless a
// test's own call has set an account or a payment result. Every call is logged under the tag TAG.
package brasaria.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Entry {

	public static final String TAG = "Brasaria_Entry";
	public static final int CODE_NOT_SIGNED_IN = 1;
	public static final int CODE_UNPAID = 2;

	private static Brasaria_Entry instance;

	// set only by a test's own call
	private static String accountToken;
	private static String accountData;
	private static boolean paid;
	private static boolean userCenter = true, switchAccount = true, logout = true;

	private Activity activity;
	private Brasaria_CallBackListener listener;

	public static synchronized Brasaria_Entry getInstance(Activity activity) {
		if (instance == null) {
			instance = new Brasaria_Entry();
		}
		instance.activity = activity;
		return instance;
	}

	public static void setAccount(String token, String data) {
		accountToken = token;
		accountData = data;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setEnabledInterfaces(boolean isUserCenter, boolean isSwitchAccount, boolean isLogout) {
		userCenter = isUserCenter;
		switchAccount = isSwitchAccount;
		logout = isLogout;
	}

	private static void log(String call) {
		Log.i(TAG, call);
	}

	public void SetLogs(boolean on) {
		Logs.setEnabled(on);
	}

	public void Brasaria_Init(String gameId, String versionName, String resVersion, Brasaria_CallBackListener callBack) {
		log("Brasaria_Init " + gameId + " " + versionName + " " + resVersion);
		listener = callBack;
		listener.Brasaria_InitSuccess();
	}

	public String Brasaria_GetEnableInterface() {
		try {
			return new JSONObject()
					.put("UserCenter", userCenter ? "Enabled" : "Disabled")
					.put("SwitchAccount", switchAccount ? "Enabled" : "Disabled")
					.put("Logout", logout ? "Enabled" : "Disabled").toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	public void Brasaria_Login() {
		log("Brasaria_Login");
		if (accountToken == null) {
			listener.Brasaria_LoginFail(CODE_NOT_SIGNED_IN);
		} else {
			listener.Brasaria_LoginSuccess(accountToken, accountData);
		}
	}

	public void Brasaria_SwitchAccount() {
		log("Brasaria_SwitchAccount");
		listener.Brasaria_SwitchingAccount(accountToken != null, accountToken, accountData);
	}

	public void Brasaria_Logout() {
		log("Brasaria_Logout");
		listener.Brasaria_LogoutSuccess();
	}

	public void Brasaria_ExitGame(boolean confirm) {
		log("Brasaria_ExitGame " + confirm);
		listener.Brasaria_ExitGame();
	}

	public void Brasaria_GoCenter() {
		log("Brasaria_GoCenter");
	}

	public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName, String roleId,
			String roleLevel, String vipLevel) {
		log("Brasaria_SetGameInfo " + type + " " + serverName + " " + serverId + " " + roleName + " " + roleId + " "
				+ roleLevel + " " + vipLevel);
	}

	public void Brasaria_Pay(String propId, String price, String count, String coinName, String ratio, String desc,
			String callbackUrl, String passThrough, Brasaria_PaymentCallBack callBack) {
		log("Brasaria_Pay " + propId + " " + price + " " + passThrough);
		String orderId = UUID.randomUUID().toString();
		if (paid) {
			callBack.Brasaria_OrderSuccess(0, orderId, passThrough);
			callBack.Brasaria_PaymentSuccess(0, orderId, passThrough);
		} else {
			callBack.Brasaria_PaymentFail(CODE_UNPAID, orderId, passThrough);
		}
	}

	private String metaData(String name) {
		try {
			Object value = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getServiceId() {
		return metaData("BRASARIA_SERVICE_ID");
	}

	public String getChannelId() {
		return metaData("BRASARIA_CHANNEL_ID");
	}

	public String getChannelName() {
		return metaData("BRASARIA_CHANNEL_NAME");
	}

	public void Brasaria_onStart() {
		log("Brasaria_onStart");
	}

	public void Brasaria_onRestart() {
		log("Brasaria_onRestart");
	}

	public void Brasaria_onResume() {
		log("Brasaria_onResume");
	}

	public void Brasaria_onPause() {
		log("Brasaria_onPause");
	}

	public void Brasaria_onStop() {
		log("Brasaria_onStop");
	}

	public void Brasaria_onDestroy() {
		log("Brasaria_onDestroy");
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		log("Brasaria_onActivityResult " + requestCode + " " + resultCode);
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		log("Brasaria_onConfigurationChanged");
	}
}
