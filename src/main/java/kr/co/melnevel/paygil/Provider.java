package kr.co.melnevel.paygil;

import android.content.Intent;

/**
 * Base of the carrier providers. sendResult hands a result to the listener callback that the
 * request in progress (callbackStat) waits for.
 */
public abstract class Provider
{
	public enum CallbackStat { NONE, ONPURCHASABLE, ONCOMPLETE }

	protected PayGil.IPayGilListener listener = null;
	protected CallbackStat callbackStat = CallbackStat.NONE;

	protected void sendResult(int code)
	{
		switch( callbackStat )
		{
		case ONPURCHASABLE:
			listener.onPurchasable( new PayGil.Result( code ) );
			break;
		case ONCOMPLETE:
			listener.onComplete( new PayGil.Result( code ) );
			break;
		default:
			break;
		}
	}

	public abstract void setListener(PayGil.IPayGilListener listener);
	public abstract boolean checkPurchasable(String productId, int pricePoint);
	public abstract boolean confirmPurchase();
	public abstract boolean cancelPurchase();

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public BillSocket getBillSocket()
	{
		return null;
	}
}
