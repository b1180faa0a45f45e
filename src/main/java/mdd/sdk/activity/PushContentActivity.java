/*
 * Shows a local file in a full-screen WebView after the user opens a notification. onCreate builds
 * the WebView first, then reads the notification id, tag and file path from the launching intent
 * and cancels that notification. It then configures the WebView and loads the path as a file URL.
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
import android.widget.LinearLayout;

public class PushContentActivity extends Activity {

	private WebView wv;
	private String URIstr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		cancelNotification();
		init_webview();
		wv.loadUrl("file://" + URIstr);
	}
	private void cancelNotification() {
		
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = getIntent();
		// If the intent has no "NotificationID" extra, id 1000 is used. The cancel call needs the
		// same tag and id that the notification was posted with.
		int messageNotificationID = intent.getIntExtra("NotificationID", 1000);
		String messageNotificationTAG = intent.getStringExtra("messageNotificationTAG");
		URIstr = intent.getStringExtra("URIstr");
		manager.cancel(messageNotificationTAG,messageNotificationID);
		
	}
	private void setContentView(){
		wv = new WebView(this);
		LinearLayout.LayoutParams webview_layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		wv.setLayoutParams(webview_layoutparams);
		
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayout_layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(linearLayout_layoutparams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(wv);
		
		setContentView(linearLayout);
	}
	public void init_webview(){
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wv.loadUrl(url);
				return true;
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first and closes the activity only when there
		// is no page to return to. Both cases consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()){
			wv.goBack();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
