/*
 * Stand-in for the T store IAP gateway (the server that TIAPBase talks to). It answers from what
 * it is asked and from the products registered for an application: item info of a registered
 * product, a query, a purchase (refused as unpaid until a test's own call sets paid, then
 * recorded), auth and use of a paid product, whole auth. A connection is opened to a host and
 * port and closed by its caller.
 */
package com.skt.tstore.iap;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IapGateway
{
	public static class Answer
	{
		public int what;
		public int reason;
		public String text;
		public String[] item;
		public byte[] message;

		Answer(int what, int reason, String text)
		{
			this.what = what;
			this.reason = reason;
			this.text = text;
		}
	}

	private static final Map<String, String[]> products = new HashMap<String, String[]>();
	private static final Set<String> purchases = new HashSet<String>();
	private static boolean paid = false;
	private static String lastHost = null;

	private boolean closed = false;

	public static synchronized void registerProduct(String appId, String pid, String name, String price, String tcash, String period)
	{
		products.put(appId + "/" + pid, new String[] { name, price, tcash, period });
	}

	public static synchronized void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public static synchronized String getLastHost()
	{
		return lastHost;
	}

	public static synchronized IapGateway connect(String host, int port)
	{
		lastHost = host + ":" + port;
		return new IapGateway();
	}

	public void close()
	{
		closed = true;
	}

	public Answer ask(String appId, String mdn, String command, String pid)
	{
		synchronized (IapGateway.class)
		{
			if (closed)
			{
				return new Answer(2008, 0, "연결이 끊어졌습니다.");
			}
			String[] product = products.get(appId + "/" + pid);
			String purchase = appId + "/" + mdn + "/" + pid;
			if ("ItemInfo".equals(command) || "Membership".equals(command))
			{
				if (product == null)
				{
					return new Answer(2004, 9, "상품이 존재하지 않습니다.");
				}
				Answer answer = new Answer(1104, 0, null);
				answer.item = product;
				return answer;
			}
			if ("ItemQuery".equals(command))
			{
				return new Answer(1105, 0, null);
			}
			if ("ItemPurchase".equals(command))
			{
				if (product == null || !paid)
				{
					return new Answer(2003, 0, "결제가 승인되지 않았습니다.");
				}
				purchases.add(purchase);
				Answer answer = new Answer(1106, 0, null);
				answer.message = (product[0] + " 구매가 완료되었습니다.").getBytes(Charset.forName("MS949"));
				return answer;
			}
			if ("ItemAuth".equals(command))
			{
				return purchases.contains(purchase) ? new Answer(1108, 0, null) : new Answer(2001, 9, "구매 내역이 없습니다.");
			}
			if ("ItemUse".equals(command))
			{
				return purchases.contains(purchase) ? new Answer(1109, 0, null) : new Answer(2006, 9, "구매 내역이 없습니다.");
			}
			if ("ItemWholeAuth".equals(command))
			{
				return new Answer(1107, 0, null);
			}
			return new Answer(2000, 0, "알 수 없는 요청입니다: " + command);
		}
	}
}
