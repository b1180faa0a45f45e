/*
 * Downloads one file per run by streaming the URI set beforehand into the app's files directory,
 * and removes the partial file when the transfer fails.
 */
package mdd.sdk.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.content.Context;
import android.net.Uri;

/** Downloads an app into the app's own files directory, under the URI's last path segment. */
public class AppDownloadNetLogic implements Runnable {
	private Context context;
	private String downloadURI;

	public AppDownloadNetLogic(Context context) {
		// Keeps the application context, so a queued task does not keep the activity that created
		// it.
		this.context = context.getApplicationContext();
	}

	public void setDownloadURI(String downloadURI) {
		this.downloadURI = downloadURI;
	}

	@Override
	public void run() {
		File file = new File(context.getFilesDir(), Uri.parse(downloadURI).getLastPathSegment());
		try (OutputStream out = new FileOutputStream(file); InputStream in = new URL(downloadURI).openStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// The output file is opened before the connection, so an HTTP error such as a 404,
			// which makes openStream throw, would otherwise leave an empty file behind.
			file.delete();
		}
	}
}
