/*
 * Shows text in alert dialogs and hands text to the system share chooser; the share button in
 * showText calls share with the same context and text.
 */
package cn.com.calrenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 对话框与分享工具
 */
public class DialogUtil {

	/**
	 * 通过系统分享发送文本
	 */
	public static void share(Context context, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, "分享");
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws; an Activity context starts the chooser in its
		// own task.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	/**
	 * 以文本显示内容，可再分享
	 */
	public static void showText(final Context context, final String text) {
		// The close button has a null listener, so it only dismisses.
		new AlertDialog.Builder(context).setTitle("分享").setMessage(text)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, text);
					}
				}).setNegativeButton("关闭", null).show();
	}

	/**
	 * 公告对话框，只显示文本
	 */
	public static void showNotice(Context context, String text) {
		new AlertDialog.Builder(context).setTitle("分享").setMessage(text)
				.setPositiveButton("确定", null).show();
	}
}
