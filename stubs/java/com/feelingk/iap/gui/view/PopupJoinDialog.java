/*
 * Stand-in for the T store IAP library's join dialog: a terms check box, and join and cancel
 * buttons that call the join callback ("join" when the terms are checked).
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.feelingk.iap.gui.parser.ParserXML;

public class PopupJoinDialog extends PopupBase
{
	private final ParserXML.ParserJoinResultCallback callback;

	public PopupJoinDialog(Activity activity, ParserXML.ParserJoinResultCallback callback, int theme)
	{
		super(activity);
		this.callback = callback;
	}

	public void InflateView(int state, String message, View.OnClickListener listener, int rotation)
	{
		final CheckBox terms = new CheckBox(activity);
		terms.setText("이용약관 동의");
		dialog = builder("T store 회원가입", message).setView(terms)
				.setPositiveButton("가입", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						callback.onJoinDialogOKButtonClick(terms.isChecked() ? "join" : "");
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						callback.onJoinDialogCancelButtonClick();
					}
				}).create();
	}

	public void ShowPopupJoinDialog()
	{
		show();
	}

	public void ClosePopupJoinDialog()
	{
		close();
	}
}
