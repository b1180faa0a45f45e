/*
 * Shows a local file in a WebView with a download button pinned to the bottom, opened from a
 * notification. onCreate builds the layout, reads the notification id, tag, file path and download
 * address from the intent and cancels the notification. It then configures the WebView and the
 * button and loads the file. Pressing the button queues a download on the shared download engine
 * from InitClass.
 */
package mdd.sdk.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mdd.sdk.InitClass;
import mdd.sdk.net.AppDownloadNetLogic;

public class PushDownloadActivity extends Activity {
	private WebView wv;
	private Button downloadButton;
	private String URIstr;
	private String downloadAppURI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		cancelNotification();
		init_webview();
		init_button();
		wv.loadUrl("file://" + URIstr);
	}

	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = getIntent();
		int messageNotificationID = intent.getIntExtra("NotificationID", 1000);
		String messageNotificationTAG = intent.getStringExtra("messageNotificationTAG");
		URIstr = intent.getStringExtra("URIstr");
		// downloadAppURI may be absent from the intent. The button handler treats null or empty as
		// "no download".
		downloadAppURI = intent.getStringExtra("downloadAppURI");
		manager.cancel(messageNotificationTAG, messageNotificationID);

	}

	private void setContentView() {
		wv = new WebView(this);
		LinearLayout.LayoutParams webview_layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		wv.setLayoutParams(webview_layoutparams);

		LinearLayout linearLayout_webView = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayout_layoutparams_webView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout_webView.setLayoutParams(linearLayout_layoutparams_webView);
		linearLayout_webView.setOrientation(LinearLayout.VERTICAL);
		linearLayout_webView.addView(wv);

		downloadButton = new Button(this);
		downloadButton.setText("download");
		LinearLayout.LayoutParams downloadButton_layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		downloadButton.setLayoutParams(downloadButton_layoutparams);

		LinearLayout linearLayout_downloadButton = new LinearLayout(this);
		RelativeLayout.LayoutParams linearLayout_layoutparams_downloadButton = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout_layoutparams_downloadButton
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		linearLayout_downloadButton.setLayoutParams(linearLayout_layoutparams_downloadButton);
		linearLayout_downloadButton.setOrientation(LinearLayout.VERTICAL);
		linearLayout_downloadButton.addView(downloadButton);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams relativeLayout_layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(relativeLayout_layoutparams);
		relativeLayout.addView(linearLayout_webView);
		// The button container is aligned to the bottom and added after the WebView container, so
		// it is drawn over the lower part of the web content rather than beside it.
		relativeLayout.addView(linearLayout_downloadButton);

		setContentView(relativeLayout);
	}

	private void init_button() {
		
		downloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both null and the empty string skip the download. The empty check is safe when
				// the value is null, because "".equals(null) returns false.
				if (!"".equals(downloadAppURI) && downloadAppURI != null) {
					AppDownloadNetLogic appDownloadNetLogic = new AppDownloadNetLogic(PushDownloadActivity.this);
					appDownloadNetLogic.setDownloadURI(downloadAppURI);
					// Each press builds a new AppDownloadNetLogic and puts it on the engine's
					// queue, so pressing repeatedly queues the same address again.
					InitClass.getDownloadEngine().getQueue().put(appDownloadNetLogic);
				}

			}
		});
	}

	private void init_webview() {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setWebViewClient(new WebViewClient(){
			// Every link is loaded in this WebView, and returning true stops another app from
			// handling it.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wv.loadUrl(url);
				return true;
			};
		});
		
	}

	/**
	 * Back goes back in the WebView history if it can, otherwise it finishes the activity. Either
	 * way it returns true; all other keys go to the default handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()){
			wv.goBack();
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
		
	}

	

}
