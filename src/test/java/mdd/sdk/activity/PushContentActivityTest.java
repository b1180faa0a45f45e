/*
 * Tests the content screen opened from a push notification and provides two helpers that the
 * download screen's test reuses. pushIntent plays the part of AdBusinessThread: it writes a page
 * with one link, posts a notification under tag push and id 7, and builds the intent with the same
 * extras. checkPageAndBack then checks that opening the screen cancelled that notification and
 * loaded the page as a file URL. It also checks that links stay inside the WebView and that Back
 * walks the history before the screen closes.
 */
package mdd.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

@RunWith(RobolectricTestRunner.class)
public class PushContentActivityTest {

	/** Posts the notification that opens the screen and returns the screen's intent for it. */
	static Intent pushIntent(Class<? extends Activity> screen) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File page = new File(context.getFilesDir(), "push_7.html");
		// The link's target is the page that the link check in checkPageAndBack opens.
		Files.write(page.toPath(), "<html><body><a href=\"file:///second.html\">more</a></body></html>".getBytes());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The builder below takes a channel id, so a channel has to exist first.
		manager.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT));
		manager.notify("push", 7, new Notification.Builder(context, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build());
		return new Intent(context, screen).putExtra("NotificationID", 7).putExtra("messageNotificationTAG", "push")
				.putExtra("URIstr", page.getAbsolutePath());
	}

	/** Checks that the notification is gone and the page loaded, then goes back through the links. */
	static void checkPageAndBack(Activity activity, WebView webView, Intent intent) {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted by pushIntent must be gone, which means the screen cancelled it
		// using the tag and id extras.
		assertEquals(0, shadowOf(manager).size());
		ShadowWebView shadowWebView = shadowOf(webView);
		assertEquals("file://" + intent.getStringExtra("URIstr"), shadowWebView.getLastLoadedUrl());

		// a link opens in the same WebView, and Back goes back to the page first
		assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "file:///second.html"));
		assertEquals("file:///second.html", shadowWebView.getLastLoadedUrl());
		// Both pages are pushed onto the shadow's history by hand so that goBack has a page to
		// return to.
		shadowWebView.pushEntryToHistory("file://" + intent.getStringExtra("URIstr"));
		shadowWebView.pushEntryToHistory("file:///second.html");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The first Back goes back one page and keeps the screen open; the second finishes it.
		assertEquals(1, shadowWebView.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsThePushedPage() throws Exception {
		Intent intent = pushIntent(PushContentActivity.class);
		Activity activity = Robolectric.buildActivity(PushContentActivity.class, intent).setup().get();
		// The screen's root layout holds the WebView as its first child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		checkPageAndBack(activity, (WebView) layout.getChildAt(0), intent);
	}
}
