/*
 * Reports whether a package is installed by asking the package manager for its application info,
 * treating a not-found error as absent and any successful lookup as present.
 */
package com.gardatix.crismastree.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppUtility {
	
	public static boolean isAppInstalled(Context context,String packageN){
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
		    pm.getApplicationInfo(packageN, 0);
		    app_installed=true;
		}
		catch (NameNotFoundException e) {
		    app_installed = false;
		}
		return app_installed;
		
	}

}
