/*
 * Keeps process-wide static state with no persistence or locking of its own. MainActivity fills
 * currentSubjectId, nightMode and dataPath at start, the login page writes the sign-in fields, and
 * Page_User and the subject lookup read them.
 */
package com.solnerel.kaoshi.jianzaoone;

/**
 * The app's shared state: the signed-in user, the display settings and the 13 exam subjects.
 * subjectIds and subjectTitles are aligned by index.
 */
public class AppState {
	public static boolean loggedIn = false;
	public static String loginSession = null;
	public static String userName = "匿名用户";
	public static String userCode = "qian";
	public static int userScore = 0;
	public static int userRank = 0;
	public static String userInfo = null;
	public static int userId = 0;
	public static boolean nightMode = false;
	/** A variant whose last digit is 0 needs no VIP. */
	public static int appVariant = 1;
	/**
	 * Zero until MainActivity.onCreate runs, and no subject has id 0.
	 */
	public static int currentSubjectId;
	public static String dataPath;
	public static int[] subjectIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
	public static String[] subjectTitles = { "建设工程经济", "建设工程法规及相关知识", "建设工程项目管理",
			"建筑工程管理与实务", "公路工程管理与实务", "铁路工程管理与实务", "民航机场工程管理与实务",
			"港口与航道工程管理与实务", "水利水电工程管理与实务", "矿业工程管理与实务", "机电工程管理与实务",
			"市政公用工程管理与实务", "通信与广电工程管理与实务" };
}
