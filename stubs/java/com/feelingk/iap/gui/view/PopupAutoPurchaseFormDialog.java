/*
 * Stand-in for the T store IAP library's monthly auto-purchase form, which this app builds and
 * closes only.
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;

import com.feelingk.iap.gui.parser.ParserXML;

public class PopupAutoPurchaseFormDialog extends PopupBase
{
	public PopupAutoPurchaseFormDialog(Activity activity, ParserXML.ParserAutoPurchaseFormResultCallback callback, int theme)
	{
		super(activity);
	}

	public void ClosePopupAutoPurchaseFormDialog()
	{
		close();
	}
}
