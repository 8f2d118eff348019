package solvelia.mete.constant;

import android.os.Environment;

public class BobiConstant {

	/**
	 * Built once at class load and ends with a slash, so callers append bare file names.
	 */
	public static final String solveliaDirectory = Environment.getExternalStorageDirectory() + "/solvelia/";
	public static float defaultHeight = 300;

	/**
	 * The site's address, from the solvelia.site system property, so a run can point at another
	 * server. The tab pages (positions 0 to 2) and the search hang off it.
	 */
	public static final String siteUrl = System.getProperty("solvelia.site", "https://www.solvelia.org");
	public static final String[] tabPaths = {"/supir", "/guzide", "/yeni"};
	public static final String searchPath = "/ara";
	/**
	 * Avatars are served by the site's static host, e.g. https://static.solvelia.org/avatar/.
	 */
	public static final String avatarUrl = siteUrl.replace("://www.", "://static.") + "/avatar/";

}
