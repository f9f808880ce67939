/*
 * Names three library modes, each as a string label with a matching int code of 0, 1 or 2.
 */
package kr.co.melnevel.paygil.module.kt;

public interface ILibMode {

	public static final String SP         = "SP";
	public static final String SoIP       = "SoIP";
	public static final String KPAD       = "KPAD";
	public static final int    mode_SP     = 0;
	public static final int    mode_SoIP   = 1; 
	public static final int    mode_KPAD  = 2;	
}
