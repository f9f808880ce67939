/*
 * Stand-in for the T store IAP library's ParserXML: the callbacks that its dialogs call.
 */
package com.feelingk.iap.gui.parser;

public class ParserXML
{
	public interface ParserAuthResultCallback
	{
		void onAuthDialogOKButtonClick(String juminText1, String juminText2);
		void onAuthDialogCancelButtonClick();
	}

	public interface ParserResultCallback
	{
		void onUseTCashCheckChanged(boolean isChecked);
		void onPurchaseCancelButtonClick();
		void onPurchaseButtonClick();
		void onAutoPurchaseInfoClick(String formName, String message);
		void onPurchaseAutoButtonClick();
		void onPurchaseAutoCancelButtonClick(String flag);
		void onTstoreLockError(String msg);
		void onEnterTstore();
	}

	public interface ParserYesNoResultCallback
	{
		void onYesNoDialogOKButtonClick();
		void onYesNoDialogCancelButtonClick();
	}

	public interface ParserImageResultCallback
	{
		void onImageDialogButtonClick();
	}

	public interface ParserAutoPurchaseFormResultCallback
	{
		void onAutoPurchaseFormDialogButtonClick(boolean agree);
		void onAutoPurchaseFormDialogCancelButtonClick();
	}

	public interface ParserJoinResultCallback
	{
		void onJoinFormDialogPopupClick(int condition);
		void onJoinDialogOKButtonClick(String check);
		void onJoinDialogCancelButtonClick();
	}
}
