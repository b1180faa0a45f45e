package mdd.sdk.util;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ReadAssetsFile {
	public ReadAssetsFile(Context context) {
	}

	/** The asset of that name as a drawable, null when it is missing. */
	public Drawable getAssertDrawable(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			return Drawable.createFromStream(in, fileName);
		} catch (IOException e) {
			return null;
		}
	}
}
