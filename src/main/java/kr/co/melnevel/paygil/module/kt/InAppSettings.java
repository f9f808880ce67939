package kr.co.melnevel.paygil.module.kt;

/**
 * 인앱 결제에 사용되는 설정 값들 @br>
 */
public class InAppSettings {

	/** 사용자 정보값 저장 **/
	static String UserInfo;
	/**
	 * Cancel code and message go together.
	 */
	static final String userCancelCode = "I001", userCancelMsg = "사용자 요청에 의한 취소";
	
	/**
	 * Authentication codes are listed in the same order as ILibMode: SP, SoIP, KPAD.
	 */
	static final String authen_SP     = "01";
	static final String authen_SoIP   = "02";
	static final String authen_KPAD  = "03";
	
	/** 인앱결제 유형구분 **/
	static final String payInternetPhone = "인터넷전화 결제";
	static final String payMobile        = "핸드폰 결제";
}
