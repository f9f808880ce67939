/*
 * Stand-in for the T store IAP library's image dialog, which this app builds and closes only.
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;

import com.feelingk.iap.gui.parser.ParserXML;

public class PopupImageDialog extends PopupBase
{
	public PopupImageDialog(Activity activity, ParserXML.ParserImageResultCallback callback, int theme)
	{
		super(activity);
	}

	public void ClosePopupImageDialog()
	{
		close();
	}
}
