/*
 * Stand-in for the T store IAP library's Jumin number dialog: two number fields, and OK and cancel
 * buttons that call the auth callback.
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.feelingk.iap.gui.parser.ParserXML;

public class PopJuminNumberAuth extends PopupBase
{
	private final ParserXML.ParserAuthResultCallback callback;

	public PopJuminNumberAuth(Activity activity, int theme, ParserXML.ParserAuthResultCallback callback, boolean tabDevice)
	{
		super(activity);
		this.callback = callback;
	}

	public void InflateView()
	{
		final EditText first = new EditText(activity);
		final EditText second = new EditText(activity);
		first.setInputType(InputType.TYPE_CLASS_NUMBER);
		second.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		LinearLayout fields = new LinearLayout(activity);
		fields.addView(first);
		fields.addView(second);
		dialog = builder("본인 인증", "주민등록번호를 입력해 주세요.").setView(fields)
				.setPositiveButton("확인", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						callback.onAuthDialogOKButtonClick(first.getText().toString(), second.getText().toString());
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						callback.onAuthDialogCancelButtonClick();
					}
				}).create();
	}

	public void ShowPopupAuthDialog()
	{
		show();
	}

	public void ClosePopupAuthDialog()
	{
		close();
	}
}
