/*
 * Keeps a single static ProgressDialog. showLoading replaces the reference with a new cancelable
 * dialog, so a second call leaves the first one unreachable by dismissLoading.
 */
package cn.com.calrenia.json;

import android.app.ProgressDialog;
import android.content.Context;

import cn.com.calrenia.R;

/**
 * 加载等待框<br>
 * 加载、等待动画<br>
 */
public class LoadingDialog {
	private static ProgressDialog progressDialog;

	/**
	 * 显示加载、等待框<br>
	 * @param context 当前context
	 */
	public static void showLoading(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getText(R.string.loading));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 关闭加载、等待框<br>
	 */
	public static void dismissLoading() {
		if (progressDialog != null) {
			try {
				// Any exception from dismiss is printed and not rethrown.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
