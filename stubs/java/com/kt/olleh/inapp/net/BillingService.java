/*
 * Stand-in for KT's in-app billing service. It answers from what it is asked: an item that was
 * registered for an application can be bought, an unknown one is refused; a charge is refused as
 * unpaid until a test's own call sets the account to paid. Charges made are kept per user.
 */
package com.kt.olleh.inapp.net;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingService
{
	public static final String UNKNOWN_ITEM = "B003";
	public static final String UNPAID = "B005";

	private static final Set<String> items = new HashSet<String>();
	private static final List<String> charges = new ArrayList<String>();
	private static boolean paid = false;

	public static synchronized void register(String applicationID, String digitalID)
	{
		items.add(applicationID + "/" + digitalID);
	}

	public static synchronized void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public static synchronized List<String> getCharges()
	{
		return new ArrayList<String>(charges);
	}

	public static synchronized Response checkPurchasable(String applicationID, String digitalID, String user, String authenCode, String payType)
	{
		if( !items.contains(applicationID + "/" + digitalID) )
		{
			return new Response(UNKNOWN_ITEM, "등록되지 않은 상품입니다: " + digitalID);
		}
		return new Response(Response.SUCCESS, payType + " 가능");
	}

	public static synchronized Response purchase(String applicationID, String digitalID, String user, String authenCode, String payType)
	{
		Response check = checkPurchasable(applicationID, digitalID, user, authenCode, payType);
		if( !check.isSuccess() )
		{
			return check;
		}
		if( !paid )
		{
			return new Response(UNPAID, "결제가 승인되지 않았습니다.");
		}
		charges.add(user + ":" + applicationID + "/" + digitalID);
		return new Response(Response.SUCCESS, "결제 완료");
	}
}
