package com.norsatia.AoB;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasaria.yxhmqz.zq.R;
import com.wellefen.android.game_common.VerUPActivity;
import com.wellefen.android.game_common.VerUPConfigParser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import update.UpdateServer;

/** What Android and the update server do around the app, for the start and the tests. */
public class Host {

	private static UpdateServer server;

	/** The update server stand-in on the second address of the shipped config, so the first fails. */
	public static synchronized UpdateServer server() throws Exception {
		if (server == null) {
			VerUPConfigParser config = new VerUPConfigParser();
			config.LoadConfig(RuntimeEnvironment.getApplication(), VerUPActivity.URL_CONFIG);
			config.NextIndex();
			server = new UpdateServer(Files.createTempDirectory("update").toFile(), config.CurrentIPConfig());
		}
		return server;
	}

	/** The intent with which Android's launcher starts an activity. */
	public static Intent launcherIntent(Class<? extends Activity> activityClass) {
		Context app = RuntimeEnvironment.getApplication();
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activityClass);
	}

	public static <T extends Activity> T launch(Class<T> activityClass) {
		return Robolectric.buildActivity(activityClass, launcherIntent(activityClass)).setup().get();
	}

	/** Runs the main looper until done holds; the app's own threads run meanwhile. */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		} while (!done.getAsBoolean());
	}

	public static String hint(Activity activity) {
		return ((TextView) activity.findViewById(R.id.txt_hint)).getText().toString();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The messages logged under a tag, in order. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What the native library stand-in received, one line a call. */
	public static List<String> nativeCalls() {
		return logs("cocos2dcpp");
	}
}
