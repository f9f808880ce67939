/*
 * Stand-in for the T store IAP library's purchase dialog: the item's name, price and period, a
 * T cash check box, and buy and cancel buttons that call the purchase callback.
 */
package com.feelingk.iap.gui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.feelingk.iap.gui.data.PurchaseItem;
import com.feelingk.iap.gui.parser.ParserXML;

public class PurchaseDialog extends PopupBase
{
	private final ParserXML.ParserResultCallback callback;

	public PurchaseDialog(Activity activity, int theme, ParserXML.ParserResultCallback callback, int telecom, boolean tabDevice)
	{
		super(activity);
		this.callback = callback;
	}

	public void InflateParserDialog(int rotation, PurchaseItem item)
	{
		CheckBox tcash = new CheckBox(activity);
		tcash.setText("T cash 사용 (" + item.tcash + ")");
		tcash.setChecked(item.useTCash);
		tcash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				callback.onUseTCashCheckChanged(isChecked);
			}
		});
		String message = item.name + "\n가격: " + item.price + "원" + (item.period == null ? "" : "\n기간: " + item.period);
		dialog = builder("구매", message).setView(tcash)
				.setPositiveButton("구매", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						callback.onPurchaseButtonClick();
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						callback.onPurchaseCancelButtonClick();
					}
				}).create();
	}

	public void ShowPurchaseDialog()
	{
		show();
	}

	public void ClosePurchaseDialog()
	{
		close();
	}
}
