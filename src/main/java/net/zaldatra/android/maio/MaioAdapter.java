/*
 * Connects the maio SDK to the mediation adapter base class for one zone. Each adapter registers
 * with the shared MaioAdsDispatcher when it is constructed and leaves through deleteAdapter. The
 * dispatcher forwards SDK events for the adapter's zone to the package-private on* methods. The
 * isLoading and isShowing flags record which request this adapter started, so events for a shared
 * zone become load or show results only in the adapter that asked.
 */
package net.zaldatra.android.maio;

import android.app.Activity;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;

import net.zaldatra.android.MediationAdapterBase;
import net.zaldatra.android.ZaldatraNetworkReceiver;
import net.zaldatra.android.Vlog;

import org.json.JSONException;

public class MaioAdapter extends MediationAdapterBase {
    private static final String MAIO_MEDIA_ID = "mediaId";
    private static final String MAIO_ZONE_ID = "zoneId";

    private String zoneId;
    private boolean isShowing = false;
    private boolean isLoading = false;

    public MaioAdapter() {
        super();
        MaioAds.setAdTestMode(false);
        // Registration comes before init so that a load started by MaioAds.init can be answered
        // through onChangedCanShow.
        MaioAdsDispatcher.getInstance().addAdapter(this);
    }

    @Override
    protected void init() {
        String mediaId;
        try {
            mediaId = mCredentials.getString(MAIO_MEDIA_ID);
            zoneId = mCredentials.getString(MAIO_ZONE_ID);
        } catch (JSONException e) {
            Vlog.w("Json parse exception.");
            onLoadFailed();
            return;
        }

        Activity activity = mActivityReference.get();
        if (activity == null) {
            Vlog.w("Activity is null.");
            onLoadFailed();
            return;
        }

        // The first init starts the SDK and answers later through onChangedCanShow or onFailed.
        // Once the dispatcher has seen onInitialized, readiness is answered at once from canShow,
        // and isLoading stays false.
        if (!MaioAdsDispatcher.initialized) {
            Vlog.d("MaioAds#init");
            if(ZaldatraNetworkReceiver.isConnect()) {
                this.isLoading = true;
                MaioAds.init(activity, mediaId, MaioAdsDispatcher.getInstance());
            }else {
                onLoadFailed();
            }
        } else {
            Vlog.d("MaioAds#initialized");
            if (canShow()) {
                Vlog.d("MaioAds#onLoadSuccess");
                onLoadSuccess();
            } else {
                Vlog.d("MaioAds#onLoadFailed");
                onLoadFailed();
            }
        }
    }

    @Override
    protected void showAd() {
        // This is set before show so that the open, close, finish and failure events of this show
        // are claimed by this adapter.
        this.isShowing = true;
        MaioAds.show(zoneId);
    }

    @Override
    protected boolean canShow() {
        return MaioAds.canShow(zoneId);
    }

    @Override
    protected void pause(Activity activity) {
    }

    @Override
    protected void stop(Activity activity) {
    }

    @Override
    protected void destroy(Activity activity) {
    }

    @Override
    protected void resume(Activity activity) {
    }

    @Override
    protected void start(Activity activity) {
    }

    @Override
    protected void deleteAdapter() {
        MaioAdsDispatcher.getInstance().removeAdapter(this);
    }

    String getZoneId() {
        return zoneId;
    }

    void onChangedCanShow(boolean canShow) {
        if (canShow && isLoading) {
            isLoading = false;
            onLoadSuccess();
        }
    }

    void onOpenAd() {
        if (isShowing) {
            onAdStart();
        }
    }

    void onClosedAd() {
        if (isShowing) {
            isShowing = false;
            onAdFinish();
        }
    }

    void onFinishedAd() {
        // The view is marked complete for any unskipped finish in this zone, but the reward only
        // follows this adapter's own show.
        setViewCompleted();
        if (isShowing && isRewardVideo()) {
            onRewardVerify();
        }
    }

    void onFailed(FailNotificationReason reason) {
        // A failure during a load takes priority. During a show, only a VIDEO reason ends the
        // show; other reasons leave isShowing set.
        if (isLoading) {
            isLoading = false;
            onLoadFailed();
        }else if(isShowing && reason == FailNotificationReason.VIDEO){
            isShowing = false;
            onShowFailed();
        }
    }

}
