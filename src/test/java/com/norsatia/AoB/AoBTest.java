/*
 * Checks the game activity AoB under Robolectric. Starting it must set up the SDK entry,
 * analytics, push and a GL view, and each account, login, role and pay call must reach the SDK or
 * the native library. setUp resets the account, paid flag and enabled interfaces of Brasaria_Entry
 * before each test. Results are read back from the log lines under the SDK tag and under
 * "cocos2dcpp".
 */
package com.norsatia.AoB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.android.tpush.XGPushManager;
import com.wellefen.android.helper.AppHelper;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_Entry;

@RunWith(RobolectricTestRunner.class)
public class AoBTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Main's GameStart loads the game's native library before AoB starts
		System.loadLibrary("cocos2dcpp");
		// Every test starts signed out, unpaid and with all three interfaces on, so a test that
		// changes these can't leak into the next one.
		Brasaria_Entry.setAccount(null, null);
		Brasaria_Entry.setPaid(false);
		Brasaria_Entry.setEnabledInterfaces(true, true, true);
	}

	/** The SDK calls, one line each. */
	private static List<String> sdkCalls() {
		return Host.logs(Brasaria_Entry.TAG);
	}

	@Test
	public void startInitsSdkTalkingDataPushAndGlView() throws Exception {
		AoB game = Host.launch(AoB.class);
		assertTrue(game.cangocenter() && game.canswitchaccount() && game.canlogout());
		String serviceId = Brasaria_Entry.getInstance(game).getServiceId();
		// The expected channel is "Y" plus the last 11 characters of the service id; for a service
		// id of 14 characters, that is "Y" followed by its characters 4 to 14.
		assertEquals("Y" + serviceId.substring(serviceId.length() - 11), TalkingDataGA.channel);
		assertEquals("TD-AOB-ZQ", TalkingDataGA.appId);
		assertEquals(app, XGPushManager.registered);
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(sdkCalls().contains("Brasaria_onResume"));
	}

	@Test
	public void shortServiceIdGivesNoChannel() throws Exception {
		// Overwrites the package's manifest meta-data before launch, so AoB reads a service id of
		// exactly 11 characters.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("BRASARIA_SERVICE_ID", "12345678901");
		// With exactly 11 characters, the expected channel is the empty string.
		assertEquals("", Host.launch(AoB.class).getChannel());
	}

	@Test
	public void flagsFollowSdkAndLogoutFallsBackToSwitchAccount() {
		Brasaria_Entry.setEnabledInterfaces(false, true, false);
		AoB game = Host.launch(AoB.class);
		// Each flag mirrors the matching enabled interface, in the order go center, switch
		// account, logout.
		assertEquals(Arrays.asList(false, true, false), Arrays.asList(game.cangocenter(), game.canswitchaccount(), game.canlogout()));
		// Logout is disabled and switch account is enabled, so logout is expected to go through
		// switch account instead; with no signed-in account, that call fails with the toast
		// checked below.
		game.logout();
		assertTrue(sdkCalls().contains("Brasaria_SwitchAccount"));
		assertFalse(sdkCalls().contains("Brasaria_Logout"));
		assertEquals("切换账号失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void disabledInterfacesAreNotCalled() {
		Brasaria_Entry.setEnabledInterfaces(false, false, false);
		AoB game = Host.launch(AoB.class);
		game.changeAccount();
		game.center();
		game.logout();
		// With all interfaces disabled, none of the three calls may reach the SDK.
		assertFalse(sdkCalls().contains("Brasaria_SwitchAccount"));
		assertFalse(sdkCalls().contains("Brasaria_GoCenter"));
		assertFalse(sdkCalls().contains("Brasaria_Logout"));
	}

	@Test
	public void loginReachesNativeCode() {
		Brasaria_Entry.setAccount("token-7", "{\"id\":\"7\",\"userName\":\"张三\"}");
		Host.launch(AoB.class).login();
		// The native call carries the token and the userName field of the account JSON.
		assertEquals(Arrays.asList("loginResult token-7 张三"), Host.nativeCalls());
	}

	@Test
	public void loginFailureReachesNativeCode() {
		Host.launch(AoB.class).login();
		// setUp set no account, so login reports the not-signed-in code.
		assertEquals(Arrays.asList("loginFail " + Brasaria_Entry.CODE_NOT_SIGNED_IN), Host.nativeCalls());
	}

	@Test
	public void roleOfTypeOneIsReportedTwice() {
		AoB game = Host.launch(AoB.class);
		game.setGameInfo(1, "一区", 10, "role", 20, 30, 2);
		game.setGameInfo(3, "一区", 10, "role", 20, 31, 2);
		List<String> reports = new ArrayList<String>();
		for (String call : sdkCalls()) {
			if (call.startsWith("Brasaria_SetGameInfo")) {
				reports.add(call);
			}
		}
		// A report of type 1 must be followed by a second report of type 2 with the same values,
		// while type 3 is sent as type 2 only; that is why two calls give three lines.
		assertEquals(Arrays.asList("Brasaria_SetGameInfo 1 一区 10 role 20 30 2", "Brasaria_SetGameInfo 2 一区 10 role 20 30 2",
				"Brasaria_SetGameInfo 2 一区 10 role 20 31 2"), reports);
	}

	@Test
	public void payIsUnpaidUnlessTheSdkPays() {
		AoB game = Host.launch(AoB.class);
		game.pay("db-1", "6", "prop-1");
		// The SDK pay line lists prop id, price and order id, the reverse of the order in which
		// pay takes them.
		assertTrue(sdkCalls().contains("Brasaria_Pay prop-1 6 db-1"));
		assertEquals("支付失败了", ShadowToast.getTextOfLatestToast());

		Brasaria_Entry.setPaid(true);
		game.pay("db-1", "6", "prop-1");
		// Three toasts in total: the failure from the first pay, then the order toast and the paid
		// toast from the second.
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("下单成功了"));
		assertEquals("花钱成功了。。。*_*", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountCallsReachTheSdk() {
		Brasaria_Entry.setAccount("token-8", "{\"id\":\"8\",\"userName\":\"李四\"}");
		AoB game = Host.launch(AoB.class);
		game.changeAccount();
		assertEquals(Arrays.asList("changeResult 8 李四"), Host.nativeCalls());
		assertEquals("切换账号成功", ShadowToast.getTextOfLatestToast());
		// The channel id and name must equal the manifest meta-data values, read the same way
		// AppHelper reads them.
		assertEquals(AppHelper.get_application_meta_data_string(app, "BRASARIA_CHANNEL_ID"), game.getChannelID());
		assertEquals(AppHelper.get_application_meta_data_string(app, "BRASARIA_CHANNEL_NAME"), game.getChannelName());
		assertFalse(game.checkLogin());
		game.center();
		assertTrue(sdkCalls().contains("Brasaria_GoCenter"));
		game.exit();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backKeyExitsThroughTheSdk() {
		AoB game = Host.launch(AoB.class);
		// The back key must be consumed and lead to an exit through the SDK, which finishes the
		// activity.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(sdkCalls().contains("Brasaria_ExitGame true"));
		assertTrue(game.isFinishing());
	}
}
