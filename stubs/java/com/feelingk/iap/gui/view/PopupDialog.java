/*
 * Stand-in for the T store IAP library's message dialog: its text and an OK button that calls the
 * listener it was given.
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;
import android.view.View;

public class PopupDialog extends PopupBase
{
	public PopupDialog(Activity activity, int theme, boolean tabDevice)
	{
		super(activity);
	}

	public void InflateView(int state, String message, View.OnClickListener listener)
	{
		dialog = builder("알림", message).setPositiveButton("확인", click(listener)).create();
	}

	public void ShowPopupDialog()
	{
		show();
	}

	public void ClosePopupDialog()
	{
		close();
	}
}
