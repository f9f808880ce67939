/*
 * Stand-in for the T store IAP library's PurchaseItem: what the purchase dialog shows.
 */
package com.feelingk.iap.gui.data;

public class PurchaseItem
{
	public final String name;
	public final String period;
	public final int price;
	public final int tcash;
	public final int payPrice;
	public final boolean useTCash;
	public final boolean finalVersion;
	public final boolean autoPurchase;
	public final boolean autoPurchaseAgree;

	public PurchaseItem(String name, String period, int price, int tcash, int payPrice, boolean useTCash,
			boolean finalVersion, boolean autoPurchase, boolean autoPurchaseAgree)
	{
		this.name = name;
		this.period = period;
		this.price = price;
		this.tcash = tcash;
		this.payPrice = payPrice;
		this.useTCash = useTCash;
		this.finalVersion = finalVersion;
		this.autoPurchase = autoPurchase;
		this.autoPurchaseAgree = autoPurchaseAgree;
	}
}
