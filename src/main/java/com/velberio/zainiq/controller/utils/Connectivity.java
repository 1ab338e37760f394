/*
 * Reports whether a Wi-Fi or mobile network is connected by checking each NetworkInfo that
 * ConnectivityManager returns and matching its type name.
 */
package com.velberio.zainiq.controller.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

	/**
	 * Checks whether a Wi-Fi or mobile network is connected.
	 */
	public static boolean isInternetConnected(Context context)
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		StringBuilder sb = new StringBuilder("");

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		for (NetworkInfo ni : netInfo)
		{

			// Type names are compared ignoring case. Networks of any other type never set a flag,
			// so they do not count as connected.
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) 	{
				sb.append("\nType name = WIFI \n");
				if (ni.isConnected())	{
					sb.append("Wifi ni.isConnected() = true \n");
					haveConnectedWifi = true;
				}
				else									{
					sb.append("Wifi ni.isConnected() = false \n");
				}
			}
			else if (ni.getTypeName().equalsIgnoreCase("MOBILE"))	{
				sb.append("\nType name = MOBILE \n");
				if (ni.isConnected())				{
					sb.append("Mobile ni.isConnected() = true \n");
					haveConnectedMobile = true;
				}
				else									{
					sb.append("Mobile ni.isConnected() = false \n");
				}
			}
			AppUtils.getSystemDateTime("yyyy-MM-dd HH:mm:ss");
		}

		// True if at least one matched network was connected; an empty array gives false.
		return (haveConnectedWifi||haveConnectedMobile);
	}
}
