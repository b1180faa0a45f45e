/*
 * Tests that the download screen's button fetches the app file from a stub server and that the
 * screen still shows the page like the content screen. It also tests that the shared download
 * engine deletes a failed download and goes on to the next one. Downloads run on the engine's
 * thread, so each test polls the files directory until the expected bytes appear.
 */
package mdd.sdk.activity;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import mdd.sdk.InitClass;
import mdd.sdk.net.AppDownloadNetLogic;

@RunWith(RobolectricTestRunner.class)
public class PushDownloadActivityTest {
	/**
	 * Read once at class load, and the downloaded copy must match it byte for byte.
	 */
	private static final byte[] APP = read(new File(StubServer.DIR, "app.txt"));

	private static byte[] read(File file) {
		try {
			// Returning null for a file not yet written lets the wait keep polling instead of
			// failing.
			return file.exists() ? Files.readAllBytes(file.toPath()) : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static File downloaded(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/** Waits, bounded, for app.txt to arrive whole in the files directory. */
	private static boolean appArrived() throws InterruptedException {
		return StubServer.waitFor(() -> Arrays.equals(APP, read(downloaded("app.txt"))));
	}

	@Test
	public void downloadButtonDownloadsTheApp() throws Exception {
		HttpServer server = StubServer.start();
		try {
			Intent intent = PushContentActivityTest.pushIntent(PushDownloadActivity.class)
					.putExtra("downloadAppURI", StubServer.url(server, "app.txt"));
			Activity activity = Robolectric.buildActivity(PushDownloadActivity.class, intent).setup().get();
			ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			// The root layout holds the WebView's frame as its first child and the button bar as
			// its second, with the download button first in that bar.
			Button download = (Button) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
			WebView webView = (WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);

			// The click starts the download, which lands later, so the test waits for the file.
			download.performClick();
			assertTrue(appArrived());
			PushContentActivityTest.checkPageAndBack(activity, webView, intent);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFailedDownloadLeavesNoFileAndTheNextOneArrives() throws Exception {
		HttpServer server = StubServer.start();
		try {
			// The engine runs tasks in order, so once app.txt arrives the missing.apk task has
			// already ended, and its 404 must have left no file.
			for (String name : new String[] { "missing.apk", "app.txt" }) {
				AppDownloadNetLogic logic = new AppDownloadNetLogic(RuntimeEnvironment.getApplication());
				logic.setDownloadURI(StubServer.url(server, name));
				// Uses the process-wide engine, which is started on first use, so its thread
				// persists across tests.
				InitClass.getDownloadEngine().getQueue().put(logic);
			}
			assertTrue(appArrived());
			assertFalse(downloaded("missing.apk").exists());
		} finally {
			server.stop(0);
		}
	}
}
