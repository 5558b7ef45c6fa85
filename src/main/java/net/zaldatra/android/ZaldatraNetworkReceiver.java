/*
 * Keeps in a static flag whether the active network was connected at the last connectivity
 * broadcast; isConnect can read it from any thread, and it is false until a broadcast arrives.
 */
package net.zaldatra.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ZaldatraNetworkReceiver extends BroadcastReceiver {
    private static volatile boolean connected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnect() {
        return connected;
    }
}
