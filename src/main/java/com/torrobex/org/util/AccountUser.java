/*
 * Keeps the signed-in user's name, email, account link and photo link in static fields. Every
 * screen therefore reads the same values, which last only as long as the process. Each field is
 * null until its setter runs.
 */
package com.torrobex.org.util;

/**
 * The signed-in user, set by MainActivity at sign-in or from the saved preferences.
 */
public class AccountUser {
	private static String userName;
	private static String userEmail;
	private static String userGplusAcc;
	private static String userGplusPhoto;

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		AccountUser.userName = userName;
	}

	public static String getUserEmail() {
		return userEmail;
	}

	public static void setUserEmail(String userEmail) {
		AccountUser.userEmail = userEmail;
	}

	public static String getUserGplusAcc() {
		return userGplusAcc;
	}

	public static void setUserGplusAcc(String userGplusAcc) {
		AccountUser.userGplusAcc = userGplusAcc;
	}

	public static String getUserGplusPhoto() {
		return userGplusPhoto;
	}

	public static void setUserGplusPhoto(String userGplusPhoto) {
		AccountUser.userGplusPhoto = userGplusPhoto;
	}
}
