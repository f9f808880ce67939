/*
 * Stand-in for the T store IAP library's progress dialog: its text, cancellable, the cancel going
 * to the listener it was given.
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;
import android.content.DialogInterface;

public class ProgressDialog extends PopupBase
{
	private final String message;
	private final DialogInterface.OnCancelListener listener;

	public ProgressDialog(Activity activity, String message, DialogInterface.OnCancelListener listener)
	{
		super(activity);
		this.message = message;
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	public void ShowProgress()
	{
		android.app.ProgressDialog progress = new android.app.ProgressDialog(activity);
		progress.setMessage(message);
		progress.setCancelable(true);
		progress.setOnCancelListener(listener);
		dialog = progress;
		show();
	}

	public void CloseProgress()
	{
		close();
	}
}
