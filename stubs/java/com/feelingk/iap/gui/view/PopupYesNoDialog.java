/*
 * Stand-in for the T store IAP library's yes/no dialog: its text, and yes and no buttons that call
 * the yes/no callback.
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.feelingk.iap.gui.parser.ParserXML;

public class PopupYesNoDialog extends PopupBase
{
	private final ParserXML.ParserYesNoResultCallback callback;

	public PopupYesNoDialog(Activity activity, ParserXML.ParserYesNoResultCallback callback, int theme)
	{
		super(activity);
		this.callback = callback;
	}

	public void InflateView(int state, String message, View.OnClickListener listener)
	{
		dialog = builder("알림", message)
				.setPositiveButton("예", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						callback.onYesNoDialogOKButtonClick();
					}
				})
				.setNegativeButton("아니오", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						callback.onYesNoDialogCancelButtonClick();
					}
				}).create();
	}

	public void ShowPopupYesNoDialog()
	{
		show();
	}

	public void ClosePopupYesNoDialog()
	{
		close();
	}
}
