/*
 * Holds the signed-in state and the current user's fields as process-wide static strings that all
 * start empty. Any class may read or overwrite them; code here reads isLogin and parentid.
 */
package com.nortaza.util;

/**
 * 当前登录状态和登录用户信息，由 DemoApplication.parseJsonAndSetLoginStatus 设置
 */
public class UserInfoHelp {
	public static boolean isLogin = false;
	public static String created = "";
	public static String email = "";
	public static String id = "";
	public static String name = "";
	public static String parentid = "";
	public static String password = "";
	public static String pdbak = "";
	public static String pverify = "";
	public static String sex = "";
	public static String mobile = "";
	public static String username = "";
	public static String userpwd = "";
	public static String userstatus = "";
}
