/*
 * Robolectric tests of the first-run consent dialog and of the ad fetch it starts. They reach the
 * dialog's parts through fixed view ids, drive its buttons with raw touch events, and check the
 * first-run preference. One test runs a local stub server and waits for the background thread's
 * notifications. Another points the ad URL at a closed port and runs the thread inline. Each test
 * that changes InitData.AD_SERVER_URL restores it in finally, because the static outlives the
 * test.
 */
package mdd.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import com.sun.net.httpserver.HttpServer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import mdd.sdk.handler.data.InitData;
import mdd.sdk.service.thread.AdBusinessThread;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogActivityTest {
	/**
	 * Captured at class load, before any test changes the static.
	 */
	private static final String DEFAULT_AD_SERVER_URL = InitData.AD_SERVER_URL;

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Dispatches the event straight to the view at point (1, 1), so its touch handling gets
		// the same DOWN and UP sequence a finger would give.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	private static boolean firstCreate(Context context) {
		// Defaults to false, so an absent key reads the same as a cleared flag.
		return context.getSharedPreferences(InitData.PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getBoolean(InitData.FIRST_CREATE, false);
	}

	private static ShadowNotificationManager notifications() {
		Context context = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void opensWithItsTextsAndCancelClosesIt() {
		CustomDialogActivity activity = Robolectric.buildActivity(CustomDialogActivity.class).setup().get();
		// The title and the scroll view are each the first child of the container with that fixed
		// id.
		TextView title = (TextView) ((ViewGroup) activity.findViewById(1001)).getChildAt(0);
		ScrollView scroll = (ScrollView) ((ViewGroup) activity.findViewById(1004)).getChildAt(0);
		Button create = activity.findViewById(1006);
		Button cancel = activity.findViewById(1007);
		assertEquals(InitData.DIALOG_TITLE, title.getText().toString());
		assertEquals(InitData.FIRST_DIALOG_CONTENT, ((TextView) scroll.getChildAt(0)).getText().toString());
		assertEquals(InitData.DIALOG_CREATE, create.getText().toString());
		assertEquals(InitData.DIALOG_CANCEL, cancel.getText().toString());
		// Opening the dialog sets the flag to true, so the cleared value checked below shows that
		// Cancel ran.
		assertTrue(firstCreate(activity));

		// no mdd_sdk_* drawable in the host app: the parts are painted from the asset images
		Drawable normal = cancel.getBackground();
		assertNotNull(normal);
		assertNotNull(activity.findViewById(1001).getBackground());
		touch(cancel, MotionEvent.ACTION_DOWN);
		assertNotNull(cancel.getBackground());
		// Pressing swaps in a different background drawable, but the activity stays open until the
		// finger lifts.
		assertNotSame(normal, cancel.getBackground());
		assertFalse(activity.isFinishing());

		touch(cancel, MotionEvent.ACTION_UP);
		// Lifting on Cancel clears the flag, finishes the dialog and starts no other activity.
		assertFalse(firstCreate(activity));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void agreeingTurnsTheAdServersMessagesIntoNotifications() throws Exception {
		HttpServer server = StubServer.start();
		try {
			// Redirected before the dialog starts, so the thread launched by agreeing reads the
			// stub server's address.
			InitData.AD_SERVER_URL = StubServer.url(server, "ads.json");
			CustomDialogActivity activity = Robolectric.buildActivity(CustomDialogActivity.class).setup().get();
			Button create = activity.findViewById(1006);
			touch(create, MotionEvent.ACTION_DOWN);
			touch(create, MotionEvent.ACTION_UP);
			assertTrue(activity.isFinishing());
			assertFalse(firstCreate(activity));

			// The thread runs in the background, so the test polls for up to about ten seconds;
			// the count 2 matches the number of messages in stubs/ad-server/ads.json.
			assertTrue(StubServer.waitFor(() -> notifications().size() == 2));
			JSONArray messages = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DIR, "ads.json").toPath())));
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				int id = message.getInt("id");
				Notification notification = notifications().getNotification(AdBusinessThread.NOTIFICATION_TAG, id);
				assertEquals(message.getString("title"), notification.extras.getString(Notification.EXTRA_TITLE));
				Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
				// A message with a download key must open the download screen and carry its URI.
				Class<?> screen = message.has("download") ? PushDownloadActivity.class : PushContentActivity.class;
				assertEquals(screen.getName(), intent.getComponent().getClassName());
				if (message.has("download")) {
					assertEquals(message.getString("download"), intent.getStringExtra("downloadAppURI"));
				}
				assertEquals(id, intent.getIntExtra("NotificationID", -1));
				assertEquals(AdBusinessThread.NOTIFICATION_TAG, intent.getStringExtra("messageNotificationTAG"));
				// The page file must hold the content exactly when read back as UTF-8.
				String page = new String(Files.readAllBytes(new File(intent.getStringExtra("URIstr")).toPath()), "UTF-8");
				assertEquals(message.getString("content"), page);
			}
		} finally {
			server.stop(0);
			InitData.AD_SERVER_URL = DEFAULT_AD_SERVER_URL;
		}
	}

	@Test
	public void noAdServerPostsNothing() throws Exception {
		int port;
		// Binding port 0 and then closing the socket gives a port with nothing listening, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		InitData.AD_SERVER_URL = "http://127.0.0.1:" + port + "/ads.json";
		try {
			// run() is called directly rather than start(), so the thread's work is complete when
			// the assertion runs.
			new AdBusinessThread(RuntimeEnvironment.getApplication()).run();
			assertEquals(0, notifications().size());
		} finally {
			InitData.AD_SERVER_URL = DEFAULT_AD_SERVER_URL;
		}
	}
}
