/*
 * Reports whether any network of type WIFI or MOBILE is currently connected, by scanning every
 * NetworkInfo that ConnectivityManager.getAllNetworkInfo returns.
 */
package com.evvaro.peerprc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class isNetworkAvailable {
    Context context;

    public isNetworkAvailable(Context context) {
        this.context = context;
    }
    public boolean networkStatus() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        NetworkInfo[] netInfo;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        netInfo = cm.getAllNetworkInfo();
        // Type names are matched ignoring case. Other types, such as Ethernet or VPN, never count,
        // so a device connected only through them reports false.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase(
                    "WIFI")) if (ni.isConnected())
                haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase(
                    "MOBILE"))
                if (ni.isConnected()) haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
