/*
 * Fetches a JSON array of messages from InitData.AD_SERVER_URL, writes each message's content to
 * an HTML file, and posts one notification per message. Tapping a notification opens the content
 * screen or the download screen with that file. The message id serves as the notification id, the
 * pending-intent request code and part of the file name, so each message gets its own entries. Any
 * failure ends the run silently and keeps the notifications already posted.
 */
package mdd.sdk.service.thread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import mdd.sdk.activity.PushContentActivity;
import mdd.sdk.activity.PushDownloadActivity;
import mdd.sdk.handler.data.InitData;

/** Fetches the push messages from the ad server and posts each one as a notification that opens a push screen. */
public class AdBusinessThread extends Thread {
	public static final String NOTIFICATION_TAG = "mdd_sdk_push";
	private static final String CHANNEL_ID = "mdd_sdk_push";

	private Context context;

	public AdBusinessThread(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			// The answer must be a JSON array of objects with id, title and content, plus an
			// optional download URI.
			JSONArray messages = new JSONArray(readAdServer());
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification channels exist only from Android 8.0; creating the channel again on a
			// later run keeps the same channel id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Offers",
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				int id = message.getInt("id");
				File page = new File(context.getFilesDir(), "push_" + id + ".html");
				try (FileOutputStream out = new FileOutputStream(page)) {
					out.write(message.getString("content").getBytes(StandardCharsets.UTF_8));
				}
				// A missing download key yields the empty string, which selects the content-only
				// screen.
				String downloadAppURI = message.optString("download", "");
				Intent intent = new Intent(context, "".equals(downloadAppURI) ? PushContentActivity.class
						: PushDownloadActivity.class);
				intent.putExtra("NotificationID", id);
				intent.putExtra("messageNotificationTAG", NOTIFICATION_TAG);
				intent.putExtra("URIstr", page.getAbsolutePath());
				intent.putExtra("downloadAppURI", downloadAppURI);
				// Using the id as request code keeps one pending intent per message, because
				// intents that differ only in their extras would otherwise share one.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_IMMUTABLE);
				Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
				builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(message.getString("title"))
						.setContentIntent(pendingIntent);
				manager.notify(NOTIFICATION_TAG, id, builder.build());
			}
		} catch (Exception e) {
			// server unreachable or answer malformed: nothing to show
		}
	}

	private String readAdServer() throws Exception {
		try (InputStream in = new URL(InitData.AD_SERVER_URL).openStream()) {
			// The \\A delimiter matches only at the start of input, so next() returns the whole
			// body as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
