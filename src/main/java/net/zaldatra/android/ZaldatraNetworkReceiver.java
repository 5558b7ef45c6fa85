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
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.isConnected();
        Vlog.d("onReceive: connected = " + connected);
    }

    public static boolean isConnect() {
        return connected;
    }
}
