package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框工具类，弹出分享对话框
 * 
 */
public final class ShareAlert {
	private ShareAlert() {
	}

	/**
	 * 创建并且显示一个AlertDialog对象
	 * @param ctx 上下文
	 * @param title 弹出框的标题
	 * @param content 弹出框的内容
	 * @param okStr 弹出框确定按钮上的文字
	 * @param cancelStr 弹出框取消按钮上的文字
	 * @param okListener 弹出框确定单击事件响应的监听器
	 * @param cancelListener 弹出框取消单击事件响应的监听器
	 * @return 创建的AlertDialog对象
	 */
	public static AlertDialog showAlert(Context ctx, String title, View content,
			String okStr, String cancelStr,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {

		if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setView(content);
		builder.setPositiveButton(okStr, okListener);
		builder.setNegativeButton(cancelStr, cancelListener);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
