/*
 * Holds the consent dialog's texts and the ad server address as mutable statics, which tests
 * overwrite and must restore, and records in private shared preferences whether the first-run
 * dialog is still pending.
 */
package mdd.sdk.handler.data;

import android.content.Context;
import android.content.SharedPreferences;

public class InitData {
	public static String DIALOG_TITLE = "Notice";
	public static String FIRST_DIALOG_CONTENT = "May this app show you offers as notifications?";
	public static String DIALOG_CREATE = "OK";
	public static String DIALOG_CANCEL = "Cancel";

	public static String AD_SERVER_URL = "http://127.0.0.1:8080/ads.json";

	public static final String PREFERENCES_NAME = "mdd_sdk";
	public static final String FIRST_CREATE = "firstCreate";

	public static void setFirstCreateTrue(Context context) {
		setFirstCreate(context, true);
	}

	public static void setFirstCreateFasle(Context context) {
		setFirstCreate(context, false);
	}

	/**
	 * commit() writes synchronously and returns once the flag is stored, so a read right after it,
	 * as the tests do, sees the new value.
	 */
	private static void setFirstCreate(Context context, boolean firstCreate) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(FIRST_CREATE, firstCreate).commit();
	}
}
