package com.belrero.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

	/** Tasks close "the" progress dialog from onPostExecute without holding it. */
	@Test
	public void closeWithoutArgumentClosesTheDialogShown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogHelper.showProgressDialog(activity, "正在加载...");
		Dialog progress = ShadowDialog.getLatestDialog();
		DialogHelper.showIOSProgressDialog("正在提交...", activity);
		Dialog ios = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing() && ios.isShowing());

		DialogHelper.closeProgressDialog();
		assertFalse(progress.isShowing());
		assertTrue(ios.isShowing());
		DialogHelper.closeIOSProgressDialog();
		assertFalse(ios.isShowing());
	}

	/** The home screen's exit alert: cancel (no listener) only closes it, confirm closes the screen. */
	@Test
	public void logoutAlertClosesTheScreenOnlyOnConfirm() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogHelper.showLogoutAlert(activity, 2, "退出\"广州出行易\"");
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(alert.isShowing());
		assertFalse(activity.isFinishing());

		DialogHelper.showLogoutAlert(activity, 2, "退出\"广州出行易\"");
		alert = (AlertDialog) ShadowDialog.getLatestDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
