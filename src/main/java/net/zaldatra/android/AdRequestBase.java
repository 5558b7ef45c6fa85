/*
 * Sends one fire-and-forget HTTP GET per request object. A subclass builds the URL in buildUrl,
 * usually from the device and app getters here, and send queues it on one background thread that
 * every request shares. The task opens the connection, logs the status code or the IOException,
 * and disconnects; no result goes back to the caller.
 */
package net.zaldatra.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class AdRequestBase {
    // Requests leave in the order they were sent.
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Context context;
    protected String adUnitId;

    AdRequestBase(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    abstract String buildUrl();

    String getOs() {
        return "android";
    }

    String getVersion() {
        return Build.VERSION.RELEASE;
    }

    String getCountry() {
        return Locale.getDefault().getCountry();
    }

    String getAppId() {
        return context.getPackageName();
    }

    String getIdfa() {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    String getModel() {
        return Build.MODEL;
    }

    String getNetwork() {
        // With no active network this gives an empty string rather than null.
        NetworkInfo networkInfo = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return networkInfo == null ? "" : networkInfo.getTypeName();
    }

    String getSdkVersion() {
        return "1.0.0";
    }

    void send() {
        // buildUrl is called here, on the executor thread, so the URL and any getter it uses are
        // read when the request leaves, not when send is called.
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
                Vlog.d(this + ", status = " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                Vlog.w(this + ", " + e);
            }
        });
    }
}
