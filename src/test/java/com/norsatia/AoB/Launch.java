/*
 * Runs the program end to end. It publishes the bundled native library on the update server under
 * a version one above the bundled one, starts Main with the launcher intent and waits until Main
 * starts another activity. It then starts that activity and logs in. Along the way it prints the
 * server address, each hint text, the path and SHA-1 of the saved library, and what the native
 * side received.
 */
package com.norsatia.AoB;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataGA;
import com.wellefen.android.game_common.LibGameHelper;
import com.wellefen.android.helper.AppHelper;
import com.wellefen.android.security.HashHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import update.UpdateServer;

/**
 * The program's start: `mvn -q test -Dtest=Launch`. Serves this build's native library from the
 * update server stand-in, starts Main as Android's launcher does, then the activity Main asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		UpdateServer server = Host.server();
		// One version above the bundled so_version makes the server copy newer, so Main is
		// expected to download it instead of keeping the bundled one.
		server.publishLibGame(AppHelper.get_channel(RuntimeEnvironment.getApplication()),
				AppHelper.get_so_version(RuntimeEnvironment.getApplication()) + 1, new File(UpdateServer.LIB_GAME));
		System.out.println("update server: http://" + server.address);

		// the hint changes inside onCreate already, so its TextView gets the watcher as it is inflated
		ActivityController<Main> launcher = Robolectric.buildActivity(Main.class, Host.launcherIntent(Main.class));
		// A Factory2 on the activity's inflater sees every view as setup inflates the layout;
		// returning null for anything but a TextView leaves those views to the normal inflater.
		launcher.get().getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				// The four-argument form drops parent and delegates.
				return onCreateView(name, context, attrs);
			}

			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (!"TextView".equals(name)) {
					return null;
				}
				// Every TextView gets the watcher, not only the hint, so a text change in any
				// TextView is printed.
				TextView hint = new TextView(context, attrs);
				hint.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						System.out.println("hint: " + s);
					}
				});
				return hint;
			}
		});
		Main main = launcher.setup().get();
		// Runs the main looper while Main's own threads work, for up to 20 seconds, until an
		// activity start is queued.
		Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The peek left the intent queued; this call takes it off the queue.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		File lib = new File(LibGameHelper.get_full_path_of_local(main));
		System.out.println("native library: " + lib + " sha1 " + HashHelper.get_file_hash_sha1(lib));
		System.out.println("started: " + started.getComponent().getClassName() + ", launcher finishing: " + main.isFinishing());

		// The intent Main asked for is used as it is, so AoB sees whatever extras Main put in it.
		AoB game = Robolectric.buildActivity(AoB.class, started).setup().get();
		System.out.println("AoB: user center " + game.cangocenter() + ", switch account " + game.canswitchaccount()
				+ ", logout " + game.canlogout() + ", TalkingData channel " + TalkingDataGA.channel);
		game.login();
		System.out.println("native library received: " + Host.nativeCalls());
		server.stop();
	}
}
