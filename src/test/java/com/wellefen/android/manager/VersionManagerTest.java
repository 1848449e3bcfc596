/*
 * Checks VersionManager's three version checks against a local UpdateServer that serves one file,
 * check/version.txt, holding "12\nnotes\n". Each test starts checks and waits for the native calls
 * that Host records. It then compares the recorded call strings with the expected ones.
 */
package com.wellefen.android.manager;

import static org.junit.Assert.assertEquals;

import com.norsatia.AoB.Host;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

	private String base;

	@Before
	public void setUp() throws Exception {
		System.loadLibrary("cocos2dcpp");
		UpdateServer server = Host.server();
		server.write("check/version.txt", "12\nnotes\n".getBytes());
		base = "http://" + server.address + "/check/";
	}

	/**
	 * Waits through Host.runUntil until at least count native calls are recorded, so that no
	 * assertion reads a partial list.
	 */
	private static void awaitResponses(int count) throws InterruptedException {
		Host.runUntil(() -> Host.nativeCalls().size() >= count);
	}

	@Test
	public void eachCheckStartedAtOnceAnswersNativeCodeWithItsState() throws Exception {
		assertEquals(VersionManager.RESULT_CODE_SUCCESS, VersionManager.start_app_version_check(base + "version.txt", 11));
		VersionManager.start_data_version_check(base + "version.txt", 11);
		VersionManager.start_server_config_version_check(base + "version.txt", 11);
		awaitResponses(3);
		List<String> calls = Host.nativeCalls();
		// Sorting makes the check pass whatever order the three checks answer in. In the expected
		// strings, checks 1 and 2 pass on both lines joined by "@", while check 3 passes only the
		// first line, "12".
		Collections.sort(calls);
		assertEquals(Arrays.asList("version_check_response 0 1 12@notes@", "version_check_response 0 2 12@notes@",
				"version_check_response 0 3 12"), calls);
	}

	@Test
	public void failedFetchAnswersFail() throws Exception {
		// missing.txt is never written, so the fetch fails.
		VersionManager.start_app_version_check(base + "missing.txt", 11);
		awaitResponses(1);
		assertEquals(Arrays.asList("version_check_response 1 1 "), Host.nativeCalls());
	}
}
