/*
 * Lazily decodes the tuzhong drawable once and caches it in a static field. Every later call
 * returns that same cached bitmap.
 */
package cn.com.calrenia.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.InputStream;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;

/**
 * 背景加载器<br>
 */
public class BackgroundLoader {
	private static Bitmap mBitmap = null;

	/**
	 * 加载背景设置
	 */
	public static Bitmap loadBackgroundBitmap() {
		if (mBitmap == null) {
			Options options = null;
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// AppConfig.appResources must already be set before the first call.
			InputStream is = AppConfig.appResources.openRawResource(R.drawable.tuzhong);
			mBitmap = BitmapFactory.decodeStream(is,null,options);
			// ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888. The copy is mutable.
			mBitmap = mBitmap.copy(Bitmap.Config.ARGB_4444, true);
		}
		return mBitmap;
	}
}
