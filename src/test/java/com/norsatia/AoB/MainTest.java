/*
 * Checks the launcher Main against the update server. Covered are the launch art and hints, the
 * no-network case, format and hash errors in version.txt, the download, check and save of a newer
 * native library, and keeping a bundled or already saved one. It also covers the app self-update
 * through a confirm dialog and an install intent. Each test edits files under the server root for
 * the current channel before it launches, then runs the looper until a hint, a dialog or a started
 * activity appears.
 */
package com.norsatia.AoB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.brasaria.yxhmqz.zq.R;
import com.wellefen.android.game_common.LibGameHelper;
import com.wellefen.android.helper.AppHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** A launcher that checks for a new app first, as a subclass may. */
	public static class SelfUpdatingMain extends Main {
		@Override
		protected int LogicStart() {
			return AppCheckStart();
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final File lib = new File(UpdateServer.LIB_GAME);
	private UpdateServer server;
	private String channel;
	private String channelDir;
	private String appDir;
	private int bundled;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		channel = AppHelper.get_channel(app);
		// For each channel, the library files sit under app/libgame/android/<channel>/ on the
		// server and the app files under app/android/<channel>/.
		channelDir = "app/libgame/android/" + channel + "/";
		appDir = "app/android/" + channel + "/";
		// The version of the native library that ships with the apk, read from the manifest
		// meta-data; the tests publish versions relative to it.
		bundled = AppHelper.get_so_version(app);
	}

	private Intent started() {
		// Peeks without removing the intent, so both the wait condition and the later checks can
		// read it.
		return shadowOf(app).peekNextStartedActivity();
	}

	private Main launchUntilHint(int id) throws Exception {
		Main main = Host.launch(Main.class);
		// Matches by prefix because some hints append detail, as the download error appends
		// "[old->new]".
		Host.runUntil(() -> Host.hint(main).startsWith(Host.string(id)));
		return main;
	}

	private Main launchUntilStarted() throws Exception {
		Main main = Host.launch(Main.class);
		Host.runUntil(() -> started() != null);
		assertEquals(AoB.class.getName(), started().getComponent().getClassName());
		// Main is expected to finish once it hands over to AoB.
		assertTrue(main.isFinishing());
		return main;
	}

	@Test
	public void launchScreenShowsArtThenNoServerHasTheVersion() throws Exception {
		new File(server.root, channelDir + "version.txt").delete();
		Main main = launchUntilHint(R.string.jyzy_error_lib_game_version_not_found);
		// Reaching the error hint is not enough: the background image and the character image must
		// also have bitmaps loaded.
		assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_bg)).getDrawable()).getBitmap());
		assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_logo_character)).getDrawable()).getBitmap());
		assertNull(started());
	}

	@Test
	public void noNetworkOnlySaysSo() throws Exception {
		// With no active network info there is no connection, so only the hint is expected and no
		// activity start.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Main main = Host.launch(Main.class);
		// The condition is true at once, so this idles the looper a single time.
		Host.runUntil(() -> true);
		assertEquals(Host.string(R.string.jyzy_network_not_available), Host.hint(main));
		assertNull(started());
	}

	@Test
	public void versionFileWithoutTheZipUrlFromTheNextServerIsAFormatError() throws Exception {
		// A version file with only two lines, version and hash, lacks the zip URL line, which is a
		// format error; the server sits on the second address of the config.
		server.write(channelDir + "version.txt", ("2\n" + UpdateServer.sha1(lib) + "\n").getBytes());
		launchUntilHint(R.string.jyzy_error_lib_game_version_format_error);
		assertNull(started());
	}

	@Test
	public void newerLibraryIsDownloadedCheckedSavedAndStarted() throws Exception {
		server.publishLibGame(channel, bundled + 1, lib);
		Main main = launchUntilStarted();
		File local = new File(LibGameHelper.get_full_path_of_local(main));
		// The saved library must match the published one byte for byte, the zip must be removed
		// after unpacking, and the stored version code must be the published one.
		assertArrayEquals(Files.readAllBytes(lib.toPath()), Files.readAllBytes(local.toPath()));
		assertFalse(new File(LibGameHelper.get_full_path_of_zip(main)).exists());
		assertEquals(bundled + 1, LibGameHelper.load_version_code(main));
	}

	@Test
	public void bundledLibraryIsTakenWhenNotOlder() throws Exception {
		// A library is placed at the default path and the server version equals the bundled one,
		// so nothing is downloaded and no local copy is written.
		File bundledLib = new File(LibGameHelper.get_full_path_of_default(app));
		bundledLib.getParentFile().mkdirs();
		Files.copy(lib.toPath(), bundledLib.toPath());
		server.publishLibGame(channel, bundled, lib);
		Main main = launchUntilStarted();
		assertFalse(new File(LibGameHelper.get_full_path_of_local(main)).exists());
	}

	@Test
	public void currentLibraryIsNotFetchedAgain() throws Exception {
		File local = new File(LibGameHelper.get_full_path_of_local(app));
		Files.copy(lib.toPath(), local.toPath());
		server.publishLibGame(channel, bundled, lib);
		// With the zip deleted, any download would fail, so a successful start proves that the
		// saved library at the same version was kept.
		new File(server.root, channelDir + LibGameHelper.LIB_GAME_ZIPFILE).delete();
		launchUntilStarted();
	}

	@Test
	public void wrongHashAfterDownloadIsReported() throws Exception {
		File version = server.publishLibGame(channel, bundled + 1, lib);
		// Swaps the correct hash for a wrong one, so the file downloads but fails verification.
		String text = new String(Files.readAllBytes(version.toPath())).replace(UpdateServer.sha1(lib), "0123");
		server.write(channelDir + "version.txt", text.getBytes());
		launchUntilHint(R.string.jyzy_error_lib_game_hash_verify_fail_after_dld);
		assertNull(started());
	}

	@Test
	public void failedDownloadIsReportedWithBothVersions() throws Exception {
		server.publishLibGame(channel, bundled + 1, lib);
		// version.txt names a newer version while the zip is deleted, so the download itself
		// fails.
		new File(server.root, channelDir + LibGameHelper.LIB_GAME_ZIPFILE).delete();
		Main main = launchUntilHint(R.string.jyzy_error_lib_game_download);
		// The hint shows both versions; for a bundled version 3, it ends in "[3->4]".
		assertEquals(Host.string(R.string.jyzy_error_lib_game_download) + "[" + bundled + "->" + (bundled + 1) + "]",
				Host.hint(main));
	}

	@Test
	public void newerAppIsConfirmedDownloadedAndInstalled() throws Exception {
		// The app version file holds a version code, a text line and the apk base name; version 2
		// is above the package's version code of 1.
		server.write(appDir + "version.txt", "2\n修复若干问题\naob-2\n".getBytes("UTF-8"));
		byte[] apk = "apk".getBytes();
		server.write(appDir + "aob-2.apk", apk);
		Main main = Host.launch(SelfUpdatingMain.class);
		// Waits for the confirm dialog, while the hint asks for the upgrade.
		Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(Host.string(R.string.jyzy_app_upgrade_require), Host.hint(main));

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runUntil(() -> started() != null);
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is saved in a norsatia_cache folder under the base name from the version file
		// plus ".apk".
		assertTrue(install.getData().getPath().endsWith("/norsatia_cache/aob-2.apk"));
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(main.isFinishing());
	}

	@Test
	public void appVersionFileWithoutTheApkNameAsksForNoUpgrade() throws Exception {
		// Without the third line naming the apk, no upgrade dialog may appear, and the launch goes
		// on to the library check, which fails because its version.txt is deleted.
		server.write(appDir + "version.txt", "2\n修复若干问题\n".getBytes("UTF-8"));
		new File(server.root, channelDir + "version.txt").delete();
		Main main = Host.launch(SelfUpdatingMain.class);
		Host.runUntil(() -> Host.hint(main).equals(Host.string(R.string.jyzy_error_lib_game_version_not_found)));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
