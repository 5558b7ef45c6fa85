/*
 * Entry point for one ad unit. load parses a payload, and loadNext sets up the adapter of the
 * first network whose class can be built. The adapter answers through the package-private on...
 * methods, each of which sends a tracking request and then calls the app's Listener. A failed load
 * deletes that adapter and moves on to the next network, and onLoadFailed reaches the app only
 * when the list is used up.
 */
package net.zaldatra.android;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Iterator;

public class Zaldatra {
    public interface Listener {
        void onLoadSuccess();
        void onLoadFailed();
        void onAdStart();
        void onAdFinish(boolean viewCompleted);
        void onRewardVerify(String currencyName, int currencyAmount);
        void onShowFailed();
    }

    private Activity activity;
    private String adUnitId;
    private String uid;
    private Listener listener;
    private AdResponse adResponse;
    private Iterator<AdResponse.AdNetwork> adNetworks;
    private MediationAdapterBase loadedAdapter;

    public Zaldatra(Activity activity, String adUnitId, String uid, Listener listener) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.uid = uid;
        this.listener = listener;
        activity.registerReceiver(new ZaldatraNetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void load(String payload) {
        try {
            // On any parse error the listener hears onLoadFailed, and the earlier response and
            // network list stay in place.
            adResponse = new AdResponseParser().parse(payload);
        } catch (Exception e) {
            Vlog.w("Payload: " + e);
            listener.onLoadFailed();
            return;
        }
        adNetworks = adResponse.adNetworks.iterator();
        loadNext();
    }

    public void show() {
        // loadedAdapter is set only by onLoadSuccess and never cleared, so after an ad ends the
        // adapter's own canShow decides.
        if (loadedAdapter != null && loadedAdapter.canShow()) {
            loadedAdapter.showAd();
        } else {
            listener.onShowFailed();
        }
    }

    private void loadNext() {
        while (adNetworks.hasNext()) {
            AdResponse.AdNetwork adNetwork = adNetworks.next();
            MediationAdapterBase adapter;
            try {
                // Any failure here, such as a missing class, no public no-arg constructor, or a
                // class that is not an adapter, skips the network.
                adapter = (MediationAdapterBase) Class.forName(adNetwork.adapterName).getConstructor().newInstance();
            } catch (Exception e) {
                Vlog.w("No adapter " + adNetwork.adapterName);
                continue;
            }
            // Only one adapter is set up per call; the next network is tried only when this one
            // reports onLoadFailed. The reward flag is true only for an adType of exactly
            // "reward".
            adapter.setUp(this, adNetwork, activity, "reward".equals(adResponse.adType));
            return;
        }
        listener.onLoadFailed();
    }

    void onLoadSuccess(MediationAdapterBase adapter) {
        track(adapter, "load");
        loadedAdapter = adapter;
        listener.onLoadSuccess();
    }

    void onLoadFailed(MediationAdapterBase adapter) {
        track(adapter, "loadfail");
        adapter.deleteAdapter();
        loadNext();
    }

    void onAdStart(MediationAdapterBase adapter) {
        track(adapter, "start");
        listener.onAdStart();
    }

    void onAdFinish(MediationAdapterBase adapter, boolean viewCompleted) {
        track(adapter, "finish");
        adapter.deleteAdapter();
        listener.onAdFinish(viewCompleted);
    }

    void onRewardVerify(MediationAdapterBase adapter) {
        track(adapter, "reward");
        listener.onRewardVerify(adResponse.currencyName, adResponse.currencyAmount);
    }

    void onShowFailed(MediationAdapterBase adapter) {
        track(adapter, "showfail");
        adapter.deleteAdapter();
        listener.onShowFailed();
    }

    private void track(MediationAdapterBase adapter, String type) {
        new TrackingUrlRequest(activity, adUnitId, type, adResponse.trackingUrl,
                adResponse.transactionId, adapter.networkId, uid).send();
    }
}
