/*
 * Reports the device model and Android release from Build, together with a fixed OS name and a
 * fixed app version string.
 */
package uk.co.dalsanor.learn2;

import android.os.Build;

public class DeviceInfo {
	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsName() {
		return "Android";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion() {
		return "1.32.22";
	}
}
