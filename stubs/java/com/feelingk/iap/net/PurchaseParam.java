/*
 * Stand-in for the T store IAP library's PurchaseParam: a purchase request to send again.
 */
package com.feelingk.iap.net;

public class PurchaseParam
{
	private final String pId;
	private final String pName;
	private final String pTid;
	private final String pBPInfo;

	public PurchaseParam(String pId, String pName, String pTid, String pBPInfo)
	{
		this.pId = pId;
		this.pName = pName;
		this.pTid = pTid;
		this.pBPInfo = pBPInfo;
	}

	public String getpId() { return pId; }
	public String getpName() { return pName; }
	public String getpTid() { return pTid; }
	public String getpBPInfo() { return pBPInfo; }
}
