// Stand-in for the maio SDK, an ad service: keeps the listener and ready zones, plays no video.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public class MaioAds {
    private static HashSet<String> readyZones = new HashSet<>();
    private static MaioAdsListenerInterface listener;

    public static void setAdTestMode(boolean adTestMode) {
    }

    public static void init(Activity activity, String mediaId, MaioAdsListenerInterface listener) {
        MaioAds.listener = listener;
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }

    public static boolean canShow(String zoneId) {
        return readyZones.contains(zoneId);
    }

    // Plays maio's server making the zone's ad ready.
    public static void makeReady(String zoneId) {
        readyZones.add(zoneId);
        if (listener != null) {
            listener.onChangedCanShow(zoneId, true);
        }
    }

    public static void show(String zoneId) {
        if (readyZones.remove(zoneId)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onOpenAd(zoneId);
                listener.onStartedAd(zoneId);
                listener.onFinishedAd(0, false, 0, zoneId);
                listener.onClosedAd(zoneId);
            });
        }
    }
}
