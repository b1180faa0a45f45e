/*
 * Shows a full-screen dialog-styled activity with a title, scrolling message text and two buttons,
 * all built in code rather than from XML. onCreate builds the views in init_Controler, arranges
 * them in setDialogContentView, then shrinks the window in setActivitySize. Each background is
 * chosen the same way: a drawable resource found through getResId if its id is positive, otherwise
 * an image read from assets through readAssetsFile. Both buttons share one touch listener that
 * swaps in a pressed background on touch-down and, on touch-up, records through InitData and
 * closes the activity; the create button also starts an AdBusinessThread first.
 */
package mdd.sdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mdd.sdk.handler.data.InitData;
import mdd.sdk.service.thread.AdBusinessThread;
import mdd.sdk.util.GetResId;
import mdd.sdk.util.ReadAssetsFile;

public class CustomDialogActivity extends Activity {
	/**
	 * These ids tie the layout together: RelativeLayout rules look up TITLE_ID and BUTTON_ID, and
	 * onTouch switches on the two button ids. They must stay distinct from each other.
	 */
	private static final int TITLE_ID = 1001;
	private static final int DIRIVER1_ID = 1002;
	private static final int DIRIVER2_ID = 1003;
	private static final int TEXT_ID = 1004;
	private static final int BUTTON_ID = 1005;
	private static final int CREATE_BUTTON_ID = 1006;
	private static final int CANCEL_BUTTON_ID = 1007;


	/**
	 * These views are created in init_Controler, placed by setDialogContentView and then read by
	 * buttonListener, so they are null until setDialogContentView has run.
	 */
	private TextView activity_title;
	private ImageView dialog_icon;
	private TextView dialog_content;
	private Button create_button;
	private Button cancel_button;

	private ScrollView scrollView;

	private ReadAssetsFile readAssetsFile;

	private GetResId getResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform only accepts requestFeature before any content view is set, so this call
		// has to come before setDialogContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Both helpers must exist before setDialogContentView, which reads assets and resource ids
		// through them, and before buttonListener is built, because its fields load drawables
		// through readAssetsFile when it is constructed.
		readAssetsFile = new ReadAssetsFile(this);
		getResId = new GetResId(this);
		setDialogContentView();
		setActivitySize();
		InitData.setFirstCreateTrue(this.getApplicationContext());

		// The listener is attached only after the layout is built, since cancel_button and
		// create_button are still null before that.
		buttonListener buttonListener = new buttonListener();
		cancel_button.setOnTouchListener(buttonListener);
		create_button.setOnTouchListener(buttonListener);

	}

	private void setActivitySize() {
		WindowManager windowManager = CustomDialogActivity.this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = CustomDialogActivity.this.getWindow().getAttributes();
		// Height is five sixths of the screen and width is the screen less 40 pixels, using
		// integer division. For example, an 800 by 480 display gives 4000 / 6 = 666 pixels high
		// and 440 wide.
		lp.height = (display.getHeight() * 5) / 6;
		lp.width = display.getWidth() - 40;
		CustomDialogActivity.this.getWindow().setAttributes(lp);
	}

	/**
	 * Builds the three dialog regions inside one RelativeLayout: a 90-pixel title bar at the top,
	 * a 100-pixel button bar at the bottom, and the scrolling text between them.
	 */
	private void setDialogContentView() {
		init_Controler();
		Drawable titlebg = readAssetsFile.getAssertDrawable(this, "titlebg.png");
		Drawable btn_bg = readAssetsFile.getAssertDrawable(this, "btn_bg.png");
		Drawable content_bg = readAssetsFile.getAssertDrawable(this, "content_bg.png");

		RelativeLayout dialog_title_linearLayout = new RelativeLayout(this);
		dialog_title_linearLayout.setId(TITLE_ID);
		RelativeLayout.LayoutParams dialog_title_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 90);
		dialog_title_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		dialog_title_linearLayout.setLayoutParams(dialog_title_params);
		dialog_title_linearLayout.setGravity(Gravity.CENTER);

		// A drawable resource id greater than zero overrides the asset image; any other value
		// falls back to the drawable loaded from titlebg.png. The same rule decides every
		// background in this class.
		if (getResId.filterDrawableId("mdd_sdk_titlebg") > 0) {
			dialog_title_linearLayout.setBackgroundResource(getResId
					.filterDrawableId("mdd_sdk_titlebg"));
		} else {
			dialog_title_linearLayout.setBackgroundDrawable(titlebg);
		}

		dialog_title_linearLayout.addView(activity_title);

		LinearLayout linearlayout_create_button = new LinearLayout(this);
		LinearLayout.LayoutParams linearlayout_create_button_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		linearlayout_create_button
				.setLayoutParams(linearlayout_create_button_params);
		// Each button sits in its own padded container with weight 1, so the two containers split
		// the bar's width equally.
		linearlayout_create_button.setHorizontalGravity(Gravity.NO_GRAVITY);
		linearlayout_create_button.setPadding(10, 10, 10, 10);
		linearlayout_create_button.addView(create_button);

		LinearLayout linearlayout_cancel_button = new LinearLayout(this);
		LinearLayout.LayoutParams linearlayout_cancel_button_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		linearlayout_cancel_button
				.setLayoutParams(linearlayout_cancel_button_params);
		linearlayout_cancel_button.setHorizontalGravity(Gravity.NO_GRAVITY);
		linearlayout_cancel_button.setPadding(10, 10, 10, 10);
		linearlayout_cancel_button.addView(cancel_button);

		LinearLayout linearlayout_button = new LinearLayout(this);
		linearlayout_button.setId(BUTTON_ID);
		RelativeLayout.LayoutParams button_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 100);
		button_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		linearlayout_button.setLayoutParams(button_params);
		linearlayout_button.setGravity(Gravity.CENTER_VERTICAL);
		if (getResId.filterDrawableId("mdd_sdk_btnbg") > 0) {
			linearlayout_button.setBackgroundResource(getResId
					.filterDrawableId("mdd_sdk_btnbg"));
		} else {
			linearlayout_button.setBackgroundDrawable(btn_bg);
		}
		linearlayout_button.setOrientation(LinearLayout.HORIZONTAL);
		// Cancel is added before create, so cancel appears on the left and create on the right.
		linearlayout_button.addView(linearlayout_cancel_button);
		linearlayout_button.addView(linearlayout_create_button);

		LinearLayout linearlayout_textview = new LinearLayout(this);
		linearlayout_textview.setId(TEXT_ID);
		RelativeLayout.LayoutParams textview_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// These rules place the text block between the title and button bars by their ids. They
		// only resolve because TITLE_ID and BUTTON_ID were set on those containers, and the ids
		// must be unique within this layout.
		textview_params.addRule(RelativeLayout.BELOW, TITLE_ID);
		textview_params.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		linearlayout_textview.setLayoutParams(textview_params);
		linearlayout_textview.setPadding(10, 10, 10, 10);
		linearlayout_textview.setOrientation(LinearLayout.VERTICAL);
		linearlayout_textview.addView(scrollView);

		RelativeLayout dialog_linearLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams linearLayout_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		dialog_linearLayout.setLayoutParams(linearLayout_params);

		if (getResId.filterDrawableId("mdd_sdk_contentbg") > 0) {
			dialog_linearLayout.setBackgroundResource(getResId
					.filterDrawableId("mdd_sdk_contentbg"));
		} else {
			dialog_linearLayout.setBackgroundDrawable(content_bg);
		}
		// Position comes from the layout rules, not from the order of addView. Later children are
		// drawn on top, so the title and button bars cover any text that overlaps them.
		dialog_linearLayout.addView(linearlayout_textview);
		dialog_linearLayout.addView(dialog_title_linearLayout);
		dialog_linearLayout.addView(linearlayout_button);

		setContentView(dialog_linearLayout);

	}

	/**
	 * Creates the views with their text from InitData, sizes and backgrounds. This must run before
	 * the layout code adds these fields to containers. dialog_icon is built here but is never
	 * added to any layout.
	 */
	private void init_Controler() {
		Drawable btn_gray = readAssetsFile.getAssertDrawable(this, "btn_gray.png");
		Drawable btn_green = readAssetsFile.getAssertDrawable(this, "btn_green.png");

		activity_title = new TextView(this);
		activity_title.setText(InitData.DIALOG_TITLE);
		activity_title.setTextColor(Color.BLACK);
		activity_title.setTextSize(32);

		dialog_icon = new ImageView(this);

		dialog_icon.setImageResource(android.R.drawable.ic_menu_info_details);

		LinearLayout.LayoutParams dialog_icon_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog_icon.setLayoutParams(dialog_icon_params);

		create_button = new Button(this);
		create_button.setId(CREATE_BUTTON_ID);
		create_button.setText(InitData.DIALOG_CREATE);
		create_button.setTextSize(18);
		if (getResId.filterDrawableId("mdd_sdk_btn_green") > 0) {
			create_button.setBackgroundResource(getResId
					.filterDrawableId("mdd_sdk_btn_green"));
		} else {
			create_button.setBackgroundDrawable(btn_green);
		}
		LinearLayout.LayoutParams create_button_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		create_button.setLayoutParams(create_button_params);

		cancel_button = new Button(this);
		cancel_button.setId(CANCEL_BUTTON_ID);
		cancel_button.setText(InitData.DIALOG_CANCEL);

		cancel_button.setTextSize(18);
		if (getResId.filterDrawableId("mdd_sdk_btn_gray") > 0) {
			cancel_button.setBackgroundResource(getResId
					.filterDrawableId("mdd_sdk_btn_gray"));
		} else {
			cancel_button.setBackgroundDrawable(btn_gray);
		}
		LinearLayout.LayoutParams cancel_button_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cancel_button.setLayoutParams(cancel_button_params);

		dialog_content = new TextView(this);
		dialog_content.setText(InitData.FIRST_DIALOG_CONTENT);
		dialog_content.setTextSize(18);
		dialog_content.setTextColor(Color.BLACK);
		// Adds 1.3 pixels and multiplies the line height by 1.3, spreading out the lines of the
		// message.
		dialog_content.setLineSpacing(1.3f, 1.3f);
		LinearLayout.LayoutParams dialog_content_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog_content.setLayoutParams(dialog_content_params);

		scrollView = new ScrollView(this);
		scrollView.setScrollContainer(true);
		scrollView.setFocusable(true);
		LinearLayout.LayoutParams scrollView_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scrollView_params);
		// The text view is wrapped in a ScrollView, so a message longer than the space between the
		// two bars can be scrolled instead of cut off.
		scrollView.addView(dialog_content);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}


	/**
	 * The two pressed-state drawables are read from assets when the listener is constructed, so
	 * they load once per activity.
	 */
	class buttonListener implements View.OnClickListener, View.OnTouchListener {
		Drawable btn_green_focus_s = readAssetsFile.getAssertDrawable(CustomDialogActivity.this, "btn_green_focus_s.png");
		Drawable btn_gray_focus = readAssetsFile.getAssertDrawable(CustomDialogActivity.this, "btn_gray_focus.png");

		public void onClick(View v) {

		}

		/**
		 * Returning true for every event consumes the whole touch sequence, so the view's own
		 * click handling never runs and onClick is never reached.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {

			case CREATE_BUTTON_ID:

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getResId.filterDrawableId("mdd_sdk_btn_green_focus_s") > 0) {
						create_button.setBackgroundResource(getResId
								.filterDrawableId("mdd_sdk_btn_green_focus_s"));
					} else {
						create_button.setBackgroundDrawable(btn_green_focus_s);
					}
				}
				// The action fires on any touch-up that follows a touch-down on the button,
				// wherever the finger ends. InitData is updated and the thread is started before
				// finish is called.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					InitData.setFirstCreateFasle(v.getContext());
					AdBusinessThread adBusinessThread = new AdBusinessThread(CustomDialogActivity.this);
					adBusinessThread.start();
					CustomDialogActivity.this.finish();
				}
				break;
			case CANCEL_BUTTON_ID:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getResId.filterDrawableId("mdd_sdk_btn_gray_focus") > 0) {
						cancel_button.setBackgroundResource(getResId
								.filterDrawableId("mdd_sdk_btn_gray_focus"));
					} else {
						cancel_button.setBackgroundDrawable(btn_gray_focus);
					}
				}
				// Cancel only records the InitData change and closes the activity; it starts no
				// thread.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					InitData.setFirstCreateFasle(v.getContext());
					CustomDialogActivity.this.finish();
				}
				break;
			default:
				break;
			}

			return true;
		}
	}
}
