package mdd.sdk.util;

import android.content.Context;

public class GetResId {
	private Context context;

	public GetResId(Context context) {
		this.context = context;
	}

	/** The id of the host app's own drawable of that name, 0 when it has none. */
	public int filterDrawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
