/*
 * Connects a single payment provider to the TPurchase module and turns its callbacks into numeric
 * results for the shared Provider flow. init builds the instance, whose constructor hands
 * TPurchase a Handler and a listener. The Handler sets mIsInit from service connection messages,
 * and each public purchase call does nothing and returns false until that flag is true. A caller
 * runs checkPurchasable, which opens the purchase dialog, then confirmPurchase or cancelPurchase,
 * each recording callbackStat first. Listener callbacks report 0 for success, 1 for a user cancel
 * and -1 for an error, which is also shown in a blocking dialog.
 */
package kr.co.melnevel.paygil.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import kr.co.melnevel.paygil.PayGil;
import kr.co.melnevel.paygil.Provider;
import kr.co.melnevel.paygil.Setting.ProviderSetting;
import kr.co.melnevel.paygil.module.skt.TPurchase;
import kr.co.melnevel.paygil.module.skt.TPurchaseSetting;

public class SKTprovider extends Provider {

	/**
	 * Holds the one live provider; init replaces it and get returns it, so get yields null before
	 * init is called.
	 */
	private static SKTprovider	mInstance = null;
	/**
	 * Stays null when TPurchase.getInstance returns null, and every operation checks it before
	 * use.
	 */
	private TPurchase 	mPurchase = null;
	/**
	 * Only the handler changes this flag, and it starts false, so calls made right after init
	 * return false until the service connects.
	 */
	private boolean		mIsInit = false;
	private TPurchaseSetting.OnClientListener tListener = new TPurchaseSetting.OnClientListener() {

		// 에러 종류(what)와 세부 코드(why)에 따라 안내 메시지를 띄운 뒤 실패 결과를 전달한다.
		@Override
		public void onError(int what, int why) {
			// Each branch shows one dialog for the (what, why) pair; for example onError(2002, 6)
			// shows the monthly limit message, and onError(2004, 5) falls to the default and shows
			// "Unknown: 2004(5)".
			switch(what) {
			case 2000:
				switch(why) {
				case 1:
					errorMessageBox("세션 인증에 실패하였습니다.");
					break;
				case 2:
					errorMessageBox("고객님은 SKtelecom 회원이 아닙니다. 가입 후 이용해 주세요.");
					break;
				case 11:
					errorMessageBox("시스템 점검중입니다. 잠시 후 이용해 주세요.");
					break;
					default:
					defaultErrorMessageBox(what, why);
					break;

				}
				break;
			case 2002:
				switch(why) {
				case 1:
					errorMessageBox("고객님은 TStore 회원이 아닙니다. 가입 후 이용해 주세요.");
					break;
				case 2:
					errorMessageBox("고객님은 SKtelecom 회원이 아닙니다. 가입 후 이용해 주세요.");
					break;
				case 3:
					errorMessageBox("고객님은 단말정지 상태입니다.");
					break;
				case 6:
					errorMessageBox("월간 이용 한도금액인 20만원이 초과되었습니다. 다음달에 이용해 주세요.");
					break;
				case 7:
					errorMessageBox("상품당 이용 한도금액인 20만원이 초과되었습니다. 다음달에 이용해 주세요.");
					break;
				case 8:
					errorMessageBox("요금제에 따른 이용한도가 초과되었습니다. 자세한 문의는 고객센터로 문의 주시기 바랍니다.");
					break;
				case 9:
					errorMessageBox("해당 상품은 판매가 종료되었습니다.");
					break;
				case 11:
					errorMessageBox("시스템 점검 중입니다. 잠시 후 이용해 주세요.");
					break;
				case 15:
					errorMessageBox("고객님은 현재 영구/기간 건당 상품을 이용 중에 있습니다. 사용기간 만료 후 다시 구매해 주세요.");
					break;
				default:
					defaultErrorMessageBox(what, why);
					break;
				}
				break;
			case 2001:
				switch (why) {
				case 2:
					errorMessageBox("고객님은 SKtelecom 회원이 아닙니다. 가입 후 이용해 주세요.");
					break;
				case 4:
				case 9:
					errorMessageBox("사용 기간이 만료되었습니다. 계속 이용을 원하시는 경우 재구매가 필요합니다.");
					break;
				case 11:
					errorMessageBox("해당 상품은 판매가 종료되었습니다.");
					break;
			    default:
					defaultErrorMessageBox(what, why);
					break;
				}
				break;
			case 2003:
				switch (why) {
				case 9:
					errorMessageBox("해당 상품은 판매가 종료되었습니다.");
					break;
				case 11:
					errorMessageBox("시스템 점검 중입니다. 잠시 후 이용해 주세요.");
					break;
				case 12:
					errorMessageBox("요금제에 따른 이용한도가 초과되었습니다.");
					break;
				case 14:
					errorMessageBox("상품 구매를 위한 한도 체크가 선행되지 않았습니다.");
					break;
			    default:
					defaultErrorMessageBox(what, why);
					break;
				}
				break;
				// The break inside each if leaves the outer switch, so these cases never fall into
				// the next one.
				case 2004:
					if(why == 9) {
						errorMessageBox("상품이 존재하지 않습니다.");
						break;
					} else if (why == 11) {
						errorMessageBox("시스템 점검 중입니다. 잠시 후 이용해 주세요.");
						break;
					} else {
						defaultErrorMessageBox(what, why);
						break;
					}
				case 2006:
					if(why == 9) {
						errorMessageBox("상품의 잔여개수가 0개 입니다.");
						break;
					} else if (why == 11) {
						errorMessageBox("시스템 점검 중입니다. 잠시 후 이용해 주세요.");
						break;
					} else {
						defaultErrorMessageBox(what, why);
						break;
					}
				/*
				 * 인증 실패.
				 */
				case 2007:
					errorMessageBox("아이템 인증 실패.");
					break;
				case 2008:
				case 2009:
					errorMessageBox("네트워크 에러.");
					break;
				default:
					defaultErrorMessageBox(what, why);
					break;
			}

			// Runs after whichever error dialog was shown, so the listener gets -1 for every code
			// pair.
			sendResult(-1);
		}

		@Override
		public void onJuminNumberDlgCancel() {
			// A user cancel reports 1, kept apart from the -1 used for errors.
			sendResult(1);
		}

		@Override
		public void onItemQueryComplete() {
			// Query completion and purchase completion both report 0.
			sendResult(0);
		}

		@Override
		public void onItemPurchaseComplete() {
			sendResult(0);
		}

		@Override
		public void onDlgPurchaseCancel() {
			sendResult(1);
		}

	};
	
	/**
	 * Receives the service binding states from TPurchase, and it is the only place that assigns
	 * mIsInit.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 서비스 결합성공 했을 경우 발생되는 메시지
                case TApi.SERVICE_CONNECTED:
                	mIsInit = true;
                    break;
                // 서비스 연결 해제
                case TApi.SERVICE_DISCONNECTED:
                    // A disconnect changes no state here, so mIsInit keeps its previous value.
                    break;
                // 서비스 결합실패, 블랙리스트 인식
                case TApi.SERVICE_BLACKLIST:
                    // 서비스 결합실패, 바인딩 타임아웃
                case TApi.SERVICE_BINDING_TIME_OUT:
                    // 서비스 결합실패
                case TApi.SERVICE_CONNECT_FAIL:
                	// Blacklist, binding timeout and connect failure all fall through to here and
                	// mark the service unusable.
                	mIsInit = false;
                	break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

	private Activity mActivity = null;


	private SKTprovider() {
	}

	private SKTprovider(Activity activity, ProviderSetting setting) {
		mPurchase = TPurchase.getInstance(activity);

		if(mPurchase != null) {
			// Casting setting to Setting throws if init is given another ProviderSetting type.
			mPurchase.initialize(handler,
					new TPurchaseSetting(((Setting)setting).AppID, ((Setting)setting).BP_IP, ((Setting)setting).BP_Port, tListener),
					PayGil.getBuildMode());
		}

		// Assigned after initialize and used as the parent window for error dialogs.
		mActivity = activity;
	}
	/**
	 * Builds a dialog the back key cannot dismiss; its only button has an empty handler, so
	 * pressing it just closes the dialog.
	 */
	private void errorMessageBox(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

	    alert.setTitle("Payment error");
	    alert.setMessage(message);

	    // Cancel 할수 없게 설정.
	    alert.setCancelable(false);

	    alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    	}
	    });

	    alert.show();
	}

	private void defaultErrorMessageBox(int what, int why) {
		// Shows the raw pair as "Unknown: what(why)" for codes that have no specific message.
		errorMessageBox("Unknown: " + Integer.toString(what) + "(" + Integer.toString(why) + ")");
	}

	public static void init(Activity activity, ProviderSetting setting) {
		// The old instance is finalized before being replaced, which releases its TPurchase only
		// if that service had connected.
		if(mInstance != null) {
			mInstance.finalize();
			mInstance = null;
		}

		mInstance = new SKTprovider(activity, setting);
	}

	public static Provider get() {
		return mInstance;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards activity results only while connected; otherwise they are dropped.
		if(mPurchase != null && mIsInit)
			mPurchase.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setListener(PayGil.IPayGilListener l) {
		// Replaces any earlier listener in the inherited listener field.
		listener = l;

	}

	@Override
	public boolean checkPurchasable(String productName, int price) {
		if(mPurchase != null && mIsInit) {
			// The state is recorded before the dialog opens, so it is already set when a later
			// callback reports.
			callbackStat = CallbackStat.ONPURCHASABLE;
			mPurchase.popPurchaseDlg(productName);
			return true;
		} else
			return false;
	}

	@Override
	public boolean confirmPurchase() {
		if(mPurchase != null && mIsInit) {
			// Marks the completion step before asking TPurchase to confirm.
			callbackStat = CallbackStat.ONCOMPLETE;
			mPurchase.confirmPurchase();
			return true;
		} else
			return false;
	}

	@Override
	public boolean cancelPurchase() {
		if(mPurchase != null && mIsInit) {
			callbackStat = CallbackStat.ONCOMPLETE;
			mPurchase.cancelPurchase();
			// Reports the cancel at once with 1, without waiting for a listener callback.
			sendResult(1);
			return true;
		} else
			return false;
	}

	@Override
	public void finalize() {
		// Skipped when the service never connected.
		if(mPurchase != null && mIsInit) {
			mPurchase.finalize();
		}
	}

	/**
	 * Codes the handler compares with msg.what; the numbers are not in declaration order.
	 */
	private static final class TApi {
		public static final int SERVICE_CONNECTED = 0;
	    public static final int SERVICE_DISCONNECTED = 1;
	    public static final int SERVICE_BLACKLIST = 3;
	    public static final int SERVICE_BINDING_TIME_OUT = 2;
	    public static final int SERVICE_CONNECT_FAIL = 4;
	}

	/**
	 * Holds the values passed to TPurchaseSetting; the provider constructor casts the given
	 * ProviderSetting to this type.
	 */
	public static class Setting implements ProviderSetting
	{
		public String AppID = null;
		public String BP_IP = null;
		public int BP_Port = 0;

		/**
		 * Leaves BP_IP null and BP_Port 0, which are passed to TPurchaseSetting unchanged.
		 */
		public Setting(String AppID)
		{
			this.AppID = AppID;
		}

		public Setting(String AppID, String BP_IP, int BP_Port)
		{
			this.AppID = AppID;
			this.BP_IP = BP_IP;
			this.BP_Port = BP_Port;
		}

		@Override
		public boolean isDeviceSupport(Activity activity) {
			// Reports support for any activity without checking the device.
			return true;
		}
	}
}
