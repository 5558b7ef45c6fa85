package net.zaldatra.android.maio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;

import net.zaldatra.android.Zaldatra;
import net.zaldatra.android.ZaldatraTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaioAdapterTest {
    @Rule
    public final ZaldatraTest.App app = new ZaldatraTest.App();
    private final List<String> events = new ArrayList<>();
    private final MaioAdsDispatcher dispatcher = MaioAdsDispatcher.getInstance();

    @Before
    public void resetSdk() {
        MaioAdsDispatcher.initialized = false;
    }

    // The zone is ready before the load, for an initialized SDK, and after it, for one that is not.
    private Zaldatra loaded(String adType, String zoneId) throws Exception {
        Zaldatra zaldatra = app.zaldatra(events, true);
        MaioAds.makeReady(zoneId);
        zaldatra.load(app.payload(adType, app.maio(zoneId)));
        MaioAds.makeReady(zoneId);
        return zaldatra;
    }

    @Test
    public void mediatesShowsAndTracks() throws Exception {
        Zaldatra zaldatra = app.zaldatra(events, true);
        zaldatra.load(app.payload("reward", ZaldatraTest.ABSENT, app.maio("zone-1")));
        MaioAds.makeReady("zone-1");
        zaldatra.show();
        app.idle();
        assertEquals(Arrays.asList("onLoadSuccess", "onAdStart", "onRewardVerify[coin, 10]", "onAdFinish[true]"), events);
        for (String type : new String[] {"load", "start", "reward", "finish"}) {
            assertEquals("adunitId=unit-1&os=android&appId=org.robolectric.default&transactionId=tx-1&type=" + type
                    + "&networkId=maio-1&uid=user-1", app.tracked.poll(9, TimeUnit.SECONDS)
                    .replaceAll("&(ver|country|idfa|model|network|sdkVer)=[^&]*", ""));
        }
    }

    @Test
    public void failsLoad() throws Exception {
        app.zaldatra(events, false).load(app.payload("reward", app.maio("zone-offline")));
        Zaldatra zaldatra = app.zaldatra(events, true);
        zaldatra.load(app.payload("reward", app.maio("zone-1").replace(", zoneId: zone-1", "")));
        zaldatra.load(app.payload("reward", app.maio("zone-failing")));
        dispatcher.onFailed(FailNotificationReason.NETWORK, "zone-failing");
        app.idle();
        zaldatra.load(app.payload("reward", app.maio("zone-empty")));
        assertEquals(Arrays.asList("onLoadFailed", "onLoadFailed", "onLoadFailed", "onLoadFailed"), events);
    }

    @Test
    public void endsShowOnVideoFailureSkipOrFinish() throws Exception {
        loaded("reward", "zone-video").show();
        dispatcher.onFailed(FailNotificationReason.NETWORK, "zone-video");
        dispatcher.onFailed(FailNotificationReason.VIDEO, "zone-video");
        loaded("reward", "zone-skipped").show();
        dispatcher.onFinishedAd(5, true, 30, "zone-skipped");
        dispatcher.onClosedAd("zone-skipped");
        loaded("interstitial", "zone-interstitial").show();
        app.idle();
        assertEquals(Arrays.asList("onLoadSuccess", "onShowFailed", "onLoadSuccess", "onAdFinish[false]",
                "onLoadSuccess", "onAdStart", "onAdFinish[true]"), events);
    }

    @Test
    public void dispatchesByZone() throws Exception {
        List<String> others = new ArrayList<>();
        Zaldatra a = app.zaldatra(events, true);
        Zaldatra b = app.zaldatra(others, true);
        Zaldatra c = app.zaldatra(others, true);
        a.load(app.payload("reward", app.maio("zone-a")));
        b.load(app.payload("reward", app.maio("zone-b")));
        c.load(app.payload("reward", app.maio("zone-c")));
        dispatcher.onChangedCanShow("zone-a", true);
        dispatcher.onFailed(FailNotificationReason.NETWORK, "");
        assertEquals(Arrays.asList("onLoadSuccess", "[onLoadFailed, onLoadFailed]"), Arrays.asList(events.get(0), others.toString()));
        // An adapter has no zone id before init: once deleted, zone events must pass it by.
        new MaioAdapter().deleteAdapter();
        dispatcher.onOpenAd("zone-a");
    }
}
