/*
 * Base for ad network adapters. Zaldatra creates a subclass by class name and calls setUp, which
 * stores the network id, credentials, a weak reference to the activity and the reward flag, then
 * calls init, so init can rely on all of them. A subclass reports progress through the protected
 * on... methods, each of which passes this adapter back to its Zaldatra for tracking and for the
 * app's listener.
 */
package net.zaldatra.android;

import android.app.Activity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

// Each event goes to the Zaldatra that created the adapter.
public abstract class MediationAdapterBase {
    protected JSONObject mCredentials;
    protected WeakReference<Activity> mActivityReference;
    String networkId;
    private Zaldatra zaldatra;
    private boolean rewardVideo;
    /**
     * Only ever set to true, so onAdFinish reports true if setViewCompleted was called at any time
     * before it.
     */
    private boolean viewCompleted;

    void setUp(Zaldatra zaldatra, AdResponse.AdNetwork adNetwork, Activity activity, boolean rewardVideo) {
        this.zaldatra = zaldatra;
        this.networkId = adNetwork.networkId;
        this.mCredentials = adNetwork.keys;
        this.mActivityReference = new WeakReference<>(activity);
        this.rewardVideo = rewardVideo;
        init();
    }

    protected abstract void init();

    protected abstract void showAd();

    protected abstract boolean canShow();

    protected abstract void pause(Activity activity);

    protected abstract void stop(Activity activity);

    protected abstract void destroy(Activity activity);

    protected abstract void resume(Activity activity);

    protected abstract void start(Activity activity);

    protected abstract void deleteAdapter();

    protected void onLoadSuccess() {
        zaldatra.onLoadSuccess(this);
    }

    protected void onLoadFailed() {
        zaldatra.onLoadFailed(this);
    }

    protected void onAdStart() {
        zaldatra.onAdStart(this);
    }

    protected void onAdFinish() {
        zaldatra.onAdFinish(this, viewCompleted);
    }

    protected void setViewCompleted() {
        viewCompleted = true;
    }

    protected boolean isRewardVideo() {
        return rewardVideo;
    }

    protected void onRewardVerify() {
        zaldatra.onRewardVerify(this);
    }

    protected void onShowFailed() {
        zaldatra.onShowFailed(this);
    }
}
