package solvelia.mete.constant;

import android.os.Environment;

public class BobiConstant {

	/**
	 * Built once at class load and ends with a slash, so callers append bare file names.
	 */
	public static final String solveliaDirectory = Environment.getExternalStorageDirectory() + "/solvelia/";
	public static float defaultHeight = 300;

}
