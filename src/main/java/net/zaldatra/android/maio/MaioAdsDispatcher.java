/*
 * Receives every maio SDK callback through one listener and passes each event to the registered
 * MaioAdapter objects whose zone id matches. It also records SDK initialization in the static
 * initialized flag. MaioAdapter.init reads that flag to decide between starting the SDK and
 * checking canShow directly.
 */
package net.zaldatra.android.maio;

import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArraySet;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAdsListenerInterface;

import net.zaldatra.android.Vlog;

class MaioAdsDispatcher implements MaioAdsListenerInterface {
    private static MaioAdsDispatcher instance = null;
    /**
     * The copy-on-write set lets each loop iterate a snapshot while adapters add or remove
     * themselves during a callback. It also ignores a second add of the same adapter.
     */
    private CopyOnWriteArraySet<MaioAdapter> adapters = new CopyOnWriteArraySet<>();
    /**
     * The flag is volatile so that the write in onInitialized is visible to init running on
     * another thread.
     */
    static volatile boolean initialized = false;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still share
     * the one listener that every adapter uses.
     */
    synchronized static MaioAdsDispatcher getInstance(){
        if(instance == null){
            instance = new MaioAdsDispatcher();
        }
        return instance;
    }

    @Override
    public void onInitialized() {
        Vlog.d("onInitialized");
        initialized = true;
    }

    @Override
    public void onChangedCanShow(String zoneId, boolean canShow) {
        Vlog.d("onChangedCanShow: " + zoneId + ", " + canShow);
        for(MaioAdapter adapter: adapters){
            // TextUtils.equals treats two nulls as equal, so an adapter whose zone id was never
            // set matches only events with a null zone id.
            if(TextUtils.equals(adapter.getZoneId(), zoneId)){
                adapter.onChangedCanShow(canShow);
            }
        }
    }

    @Override
    public void onOpenAd(String zoneId) {
        Vlog.d("onOpenAd: " + zoneId);
        for(MaioAdapter adapter: adapters){
            if(TextUtils.equals(adapter.getZoneId(), zoneId)){
                adapter.onOpenAd();
            }
        }
    }

    @Override
    public void onClosedAd(String zoneId) {
        Vlog.d("onClosedAd: " + zoneId);
        for(MaioAdapter adapter: adapters){
            if(TextUtils.equals(adapter.getZoneId(), zoneId)){
                adapter.onClosedAd();
            }
        }
    }

    @Override
    public void onStartedAd(String zoneId) {
        Vlog.d("onStartedAd: " + zoneId);
    }

    @Override
    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
        Vlog.d("onFinishedAd: " + zoneId + ", " + skipped);
        // Adapters are notified only of a finish that was not skipped.
        if(!skipped){
            for(MaioAdapter adapter: adapters){
                if(TextUtils.equals(adapter.getZoneId(), zoneId)){
                    adapter.onFinishedAd();
                }
            }
        }
    }

    @Override
    public void onClickedAd(String zoneId) {
        Vlog.d("onClickedAd: " + zoneId);
    }

    @Override
    public void onFailed(FailNotificationReason reason, String zoneId) {
        Vlog.d("onFailed: " + zoneId + ", " + reason.name());
        for(MaioAdapter adapter: adapters){
            // A failure with an empty or null zone id goes to all adapters; otherwise only the
            // adapters for the matching zone receive it.
            if(!TextUtils.isEmpty(zoneId) && !zoneId.equals(adapter.getZoneId())){
                continue;
            }
            adapter.onFailed(reason);
        }
    }

    void addAdapter(MaioAdapter adapter){
        adapters.add(adapter);
    }

    void removeAdapter(MaioAdapter adapter){
        adapters.remove(adapter);
    }
}
