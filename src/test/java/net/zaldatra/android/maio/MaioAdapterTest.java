package net.zaldatra.android.maio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import java.util.Arrays;

import jp.maio.sdk.android.FailNotificationReason;

import net.zaldatra.android.Zaldatra;
import net.zaldatra.android.ZaldatraTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaioAdapterTest {
    @Rule
    public final ZaldatraTest.App app = new ZaldatraTest.App();
    private final MaioAdsDispatcher dispatcher = MaioAdsDispatcher.getInstance();

    @Test
    public void failsLoadDispatchesByZoneAndEndsShows() throws Exception {
        MaioAdsDispatcher.initialized = false;
        app.zaldatra(false).load(app.payload("reward", app.maio("zone-offline")));
        Zaldatra a = app.zaldatra(true);
        Zaldatra b = app.zaldatra(true);
        a.load(app.payload("reward", app.maio("zone-1").replace(", zoneId: zone-1", "")));
        a.load(app.payload("reward", app.maio("zone-a")));
        b.load(app.payload("reward", app.maio("zone-b")));
        dispatcher.onChangedCanShow("zone-a", true);
        dispatcher.onFailed(FailNotificationReason.NETWORK, "");
        idleMainLooper();
        a.load(app.payload("reward", app.maio("zone-empty")));
        assertEquals(Arrays.asList("onLoadFailed", "onLoadFailed", "onLoadSuccess", "onLoadFailed", "onLoadFailed"), app.events);
        // An adapter has no zone id before init: once deleted, zone events must pass it by.
        new MaioAdapter().deleteAdapter();
        dispatcher.onOpenAd("zone-a");
        app.events.clear();
        app.loaded("reward", "zone-video").show();
        dispatcher.onFailed(FailNotificationReason.NETWORK, "zone-video");
        dispatcher.onFailed(FailNotificationReason.VIDEO, "zone-video");
        app.loaded("reward", "zone-skipped").show();
        dispatcher.onFinishedAd(5, true, 30, "zone-skipped");
        dispatcher.onClosedAd("zone-skipped");
        app.loaded("interstitial", "zone-interstitial").show();
        idleMainLooper();
        assertEquals(Arrays.asList("onLoadSuccess", "onShowFailed", "onLoadSuccess", "onAdFinish[false]",
                "onLoadSuccess", "onAdStart", "onAdFinish[true]"), app.events);
    }
}
