/*
 * Static helpers that show toasts and dialogs for a given context. Showing a progress dialog first
 * closes the one held in its static field, so at most one of each kind is tracked and the
 * argument-free close reaches it. Confirm and message dialogs are built and shown at once and are
 * not kept.
 */
package com.belrero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;

/**
 * Toasts and dialogs shared by every screen. One progress dialog and one IOS-style progress dialog
 * are kept, so closing takes no argument.
 */
public class DialogHelper {

	private static ProgressDialog progressDialog;
	private static ProgressDialog iosProgressDialog;

	public static void showTost(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(Context context, String msg) {
		closeProgressDialog();
		// The last argument makes this dialog cancelable with back, so it may already be gone when
		// closeProgressDialog runs; the isShowing check there covers that.
		progressDialog = ProgressDialog.show(context, null, msg, true, true);
	}

	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when already dismissed, so the static field lets go of the dialog and its
		// context.
		progressDialog = null;
	}

	public static void showIOSProgressDialog(String msg, Context context) {
		closeIOSProgressDialog();
		// Not cancelable, unlike the plain progress dialog: it stays until closeIOSProgressDialog
		// is called.
		iosProgressDialog = ProgressDialog.show(context, null, msg, true, false);
	}

	public static void closeIOSProgressDialog() {
		if (iosProgressDialog != null && iosProgressDialog.isShowing()) {
			iosProgressDialog.dismiss();
		}
		iosProgressDialog = null;
	}

	public static void showComfrimDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		showComfrimDialog(context, title, msg, "确定", "取消", ok, cancel);
	}

	/** A null cancel listener just closes the dialog. */
	public static void showComfrimDialog(Context context, String title, String msg, String okText,
			String cancelText, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).show();
	}

	/** A message with one button that closes it. */
	public static void showDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/** Asks before leaving; confirming closes the screen given as context. */
	public static void showLogoutAlert(final Context context, int what, String msg) {
		// The cancel listener is null, so the negative button only closes the dialog; the context
		// must be an Activity for the finish cast.
		showComfrimDialog(context, "提示", msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				((Activity) context).finish();
			}
		}, null);
	}

	public static CCTVDialog showCCTVDialog(Context context, CCTV cctv,
			CCTVDialog.ICCTVDialogInfaterface infaterface) {
		CCTVDialog dialog = new CCTVDialog(context, cctv, infaterface);
		dialog.show();
		return dialog;
	}
}
