package mdd.sdk;

import mdd.sdk.net.DownloadEngine;

public class InitClass {
	private static DownloadEngine downloadEngine;

	/** The one download engine, started on the first call. */
	public static synchronized DownloadEngine getDownloadEngine() {
		if (downloadEngine == null) {
			downloadEngine = new DownloadEngine();
			downloadEngine.start();
		}
		return downloadEngine;
	}
}
