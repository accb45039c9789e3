/*
 * Wraps a Context to read the Settings.Secure.ANDROID_ID string, keeping the last value read in
 * the deviceId field.
 */
package com.evvaro.peerprc;

import android.content.Context;
import android.provider.Settings;

public class getDeviceId {
    Context context;
    String deviceId;

    public getDeviceId(Context context) {
        this.context = context;
    }
    public String getUniqueId() {
        //+++++++ DEVICE ID +++++++
        this.deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return this.deviceId;
    }
}
