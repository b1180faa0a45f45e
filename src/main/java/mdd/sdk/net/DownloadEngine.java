/*
 * A single worker thread takes downloads from its queue and runs them one after another, blocking
 * while the queue is empty.
 */
package mdd.sdk.net;

import java.util.concurrent.LinkedTransferQueue;

/** Runs each queued download in turn. */
public class DownloadEngine extends Thread {
	private final LinkedTransferQueue<AppDownloadNetLogic> queue = new LinkedTransferQueue<AppDownloadNetLogic>();

	public LinkedTransferQueue<AppDownloadNetLogic> getQueue() {
		return queue;
	}

	@Override
	public void run() {
		try {
			while (true) {
				// Each task runs on this thread, so a slow download delays the ones behind it; an
				// interrupt while waiting ends the loop.
				queue.take().run();
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
