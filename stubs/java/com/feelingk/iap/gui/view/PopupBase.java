/*
 * Stand-in for the T store IAP library's dialogs: the plain AlertDialog that each one shows.
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class PopupBase
{
	protected final Activity activity;
	protected AlertDialog dialog = null;

	PopupBase(Activity activity)
	{
		this.activity = activity;
	}

	protected AlertDialog.Builder builder(String title, String message)
	{
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false);
	}

	protected static DialogInterface.OnClickListener click(final View.OnClickListener listener)
	{
		return new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int which)
			{
				listener.onClick(((AlertDialog) d).getButton(which));
			}
		};
	}

	protected void show()
	{
		dialog.show();
	}

	protected void close()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
}
