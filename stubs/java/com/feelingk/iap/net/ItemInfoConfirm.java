/*
 * Stand-in for the T store IAP library's ItemInfoConfirm: the product information that the gateway
 * answers.
 */
package com.feelingk.iap.net;

public class ItemInfoConfirm
{
	private final String title;
	private final String price;
	private final String tcash;
	private final String period;
	private boolean afterAutoPurchaseInfoAgree = false;

	public ItemInfoConfirm(String title, String price, String tcash, String period)
	{
		this.title = title;
		this.price = price;
		this.tcash = tcash;
		this.period = period;
	}

	public String getItemTitle() { return title; }
	public String getItemPrice() { return price; }
	public String getItemTCash() { return tcash; }
	public String getItemPeriod() { return period; }
	public boolean getmFinalVersionCheck() { return false; }
	public boolean getmAutoPurchaseCheck() { return false; }
	public boolean getmAfterAutoPurchaseInfoAgree() { return afterAutoPurchaseInfoAgree; }
	public void setmAfterAutoPurchaseInfoAgree(boolean agree) { afterAutoPurchaseInfoAgree = agree; }
}
