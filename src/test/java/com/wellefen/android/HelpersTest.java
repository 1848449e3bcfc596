/*
 * Exercises the shared helpers one at a time: opening a URL through HandlerHelper, the Download
 * class against the update server, and a DataPullHelper download stopped by its listener. It also
 * covers AppInforUtil, file size text, unzip and zip delete, the list of config servers and the
 * SHA-1 helper.
 */
package com.wellefen.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norsatia.AoB.AoB;
import com.norsatia.AoB.Host;
import com.wellefen.android.download.Download;
import com.wellefen.android.download.DownloadDefine;
import com.wellefen.android.game_common.VerUPActivity;
import com.wellefen.android.game_common.VerUPConfigParser;
import com.wellefen.android.helper.DataPullHelper;
import com.wellefen.android.helper.DataPullHelper.ExeCBCRead;
import com.wellefen.android.helper.DataPullHelper.ExeResult;
import com.wellefen.android.helper.DataPullHelper.PullMode;
import com.wellefen.android.helper.DataPullHelperListener;
import com.wellefen.android.helper.FileSystemHelper;
import com.wellefen.android.manager.DataManager;
import com.wellefen.android.security.HashHelper;
import com.wellefen.android.util.AppInforUtil;
import com.wellefen.android.util.HandlerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void openUrlStartsABrowserIntent() {
		// the game's native code hands on its activity, AoB.getInstance()
		Host.launch(AoB.class);
		// HandlerHelper needs an activity set before it can start the view intent.
		HandlerHelper.set_context(AoB.getInstance());
		// 0 means the request was accepted; the intent is started only when the main looper runs
		// the posted work.
		assertEquals(0, HandlerHelper.notify_to_open_url("http://127.0.0.1/notice"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/notice", intent.getDataString());
	}

	@Test
	public void downloadSavesTheFileAndMeasuresTheUrl() throws Exception {
		UpdateServer server = Host.server();
		byte[] data = new byte[20000];
		server.write("files/data.bin", data);
		DownloadDefine define = new DownloadDefine();
		define.m_strUrl = "http://" + server.address + "/files/data.bin";
		define.m_strFile = new File(app.getCacheDir(), "dl/data.bin").getPath();
		Download download = new Download();
		assertEquals(0, download.download(define));
		assertArrayEquals(data, Files.readAllBytes(new File(define.m_strFile).toPath()));
		// Both the downloaded size and the server's content length must equal the 20000 bytes
		// written.
		assertEquals(data.length, define.m_nDownloadedSize);
		assertEquals(data.length, download.getUrlContentLength(define.m_strUrl));

		define.m_strUrl = "http://" + server.address + "/files/missing.bin";
		// A path the server doesn't have gives -10, and a define with no URL or file gives -2.
		assertEquals(-10, download.download(define));
		assertEquals(-2, download.download(new DownloadDefine()));
	}

	@Test
	public void zipDownloadStoppedByTheListenerIsNotUnzipped() throws Exception {
		UpdateServer server = Host.server();
		// Publishes a library under a channel named "stopped" that only this test uses.
		server.publishLibGame("stopped", 2, new File(UpdateServer.LIB_GAME));
		DataPullHelper helper = new DataPullHelper(new DataPullHelperListener() {
			@Override
			public ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper helper, String strData) {
				return ExeCBCRead.CONTINUE;
			}

			@Override
			public ExeCBCRead DataPullHelper_Download_Read(DataPullHelper helper, byte[] datas) {
				// Returning BREAK on the first chunk read makes Execute stop before the zip is
				// complete.
				return ExeCBCRead.BREAK;
			}
		}, PullMode.DOWNLOAD, "http://" + server.address + "/app/libgame/android/stopped/libcocos2dcpp.zip");
		File dir = new File(app.getCacheDir(), "stopped");
		helper.SetDesFile(new File(dir, "lib.zip").getPath());
		helper.SetDesDir(dir.getPath());
		helper.SetZip(true);
		// The interruption is reported as INTERRUPT_BY_CALLBACK and the unzip step is skipped, so
		// no library appears in dir.
		assertEquals(ExeResult.INTERRUPT_BY_CALLBACK, helper.Execute());
		assertFalse(new File(dir, "libcocos2dcpp.so").exists());
	}

	@Test
	public void appInforUtilReportsThePackageAndNetwork() {
		AppInforUtil.set_context(app);
		// The package under test has version code 1 and version name "1.0".
		assertEquals(1, AppInforUtil.get_version_code());
		assertEquals("1.0", AppInforUtil.get_version_name());
		assertTrue(AppInforUtil.check_network_connect());
		// The install path is the app's data folder.
		assertEquals(app.getApplicationInfo().dataDir, AppInforUtil.get_app_install_full_path());
	}

	@Test
	public void fileSizeText() {
		assertEquals("512B", FileSystemHelper.get_file_size_txt(512));
		// 1536 / 1024 = 1.5 gives "1.5KB", 2400000 / 1048576 ≈ 2.29 rounds to "2.3MB", and a
		// negative size gives null.
		assertEquals("1.5KB", FileSystemHelper.get_file_size_txt(1536));
		assertEquals("2.3MB", FileSystemHelper.get_file_size_txt(2400000));
		assertNull(FileSystemHelper.get_file_size_txt(-1));
	}

	@Test
	public void unzipExtractsEveryEntry() throws Exception {
		File zip = new File(app.getCacheDir(), "a.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Writes a folder entry, an entry with content and an empty entry; "b.txt" has no data
			// but must still become a file.
			out.putNextEntry(new ZipEntry("lib/"));
			out.putNextEntry(new ZipEntry("lib/a.so"));
			out.write("so".getBytes());
			out.putNextEntry(new ZipEntry("b.txt"));
		}
		File dir = new File(app.getCacheDir(), "out");
		assertEquals(0, DataManager.unzip_file(zip.getPath(), dir.getPath()));
		assertEquals("so", new String(Files.readAllBytes(new File(dir, "lib/a.so").toPath())));
		assertTrue(new File(dir, "b.txt").isFile());
		assertTrue(DataManager.delete_zip_file(zip.getPath()));
		// After the zip is deleted, unzipping it again fails with -1.
		assertEquals(-1, DataManager.unzip_file(zip.getPath(), dir.getPath()));
	}

	@Test
	public void configServersAreTriedInOrderOnce() {
		VerUPConfigParser parser = new VerUPConfigParser();
		// The shipped config lists two servers.
		assertEquals(2, parser.LoadConfig(app, VerUPActivity.URL_CONFIG));
		String first = parser.CurrentIPConfig();
		// At index 0 of two, the end check is false; after NextIndex the index is 1, which equals
		// size - 1, so the check is true.
		assertFalse(parser.IsCurrentIndexEnd());
		parser.NextIndex();
		assertTrue(parser.IsCurrentIndexEnd());
		assertFalse(first.equals(parser.CurrentIPConfig()));
		parser.ResetIndex();
		assertEquals(first, parser.CurrentIPConfig());

		// The failed load still cleared the list and the index first, so CurrentIPConfig returns
		// null and IsCurrentIndexEnd is true, since 0 >= -1.
		assertEquals(-1, parser.LoadConfig(app, "base/data/missing.xml"));
		assertNull(parser.CurrentIPConfig());
		assertTrue(parser.IsCurrentIndexEnd());
	}

	@Test
	public void sha1OfAFileOrNull() throws Exception {
		File file = new File(app.getCacheDir(), "abc");
		Files.write(file.toPath(), "abc".getBytes());
		// The expected value is the SHA-1 of the three bytes "abc"; a missing file gives null.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashHelper.get_file_hash_sha1(file));
		assertNull(HashHelper.get_file_hash_sha1(new File(app.getCacheDir(), "none")));
	}
}
