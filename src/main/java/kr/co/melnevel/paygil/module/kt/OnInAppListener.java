package kr.co.melnevel.paygil.module.kt;

import com.kt.olleh.inapp.net.Response;

/**
 * 하나의 Response Listener 로 받을 수 있습니다 .<br>
 */
public interface OnInAppListener {

	/**
	 * Delivers the parsed Response; OnResultOLDAPI receives the string form instead.
	 */
	void OnResultAPI(String apiName, Response response);

	/**
	 * @Summary 이전 방식 API 호출 결과를 문자열 응답으로 전달 받음<br>
	 */
	void OnResultOLDAPI(String apiName, String strResponse);

	void OnError(String apiName, String errorDetail);

	/**
	 * @Summary 결제 결과에 따른 콜백을 전달 받음<br>
	 */
	void OnResultPurchase(String purchase);

	/**
	 * @Summary 다운로드 URL 획득 API 결과 리스너 <br>
	 */
	void OnResultFileURL(String packageName, String fileURL);

	/**
	 * @Summary 결제 가능 결과 전달자
	 */
	void OnResultCheckPurchasable();
}
