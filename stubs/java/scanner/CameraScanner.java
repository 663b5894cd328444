// Stand-in for the QR scanner's camera and decoder: the code in front of the camera is the setting stub.scan.code.
package scanner;

import android.text.TextUtils;

public final class CameraScanner {

	/**
	 * The text of the code in front of the camera, or null when there is none.
	 */
	public static String readCode() {
		String code = System.getProperty("stub.scan.code");
		return TextUtils.isEmpty(code) ? null : code;
	}
}
