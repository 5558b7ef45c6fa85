/*
 * Checks MaioAdapter with several Zaldatras at once. It calls MaioAdsDispatcher's listener methods
 * directly, as the maio SDK would, and compares the one events list that all the Zaldatras share.
 */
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
        // The flag is static, so it is reset to keep this test apart from earlier ones in the same
        // process.
        MaioAdsDispatcher.initialized = false;
        // This Zaldatra is created with no active network, so ZaldatraNetworkReceiver reports not
        // connected for this load.
        app.zaldatra(false).load(app.payload("reward", app.maio("offline")));
        Zaldatra a = app.zaldatra(true);
        Zaldatra b = app.zaldatra(true);
        // This payload's maio keys carry no zoneId.
        a.load(app.payload("reward", app.maio("x").replace(", zoneId: x", "")));
        a.load(app.payload("reward", app.maio("a")));
        b.load(app.payload("reward", app.maio("b")));
        dispatcher.onChangedCanShow("a", true);
        dispatcher.onFailed(FailNotificationReason.NETWORK, "");
        idleMainLooper();
        a.load(app.payload("reward", app.maio("empty")));
        // Registered before init sets its zone id.
        new MaioAdapter();
        dispatcher.onOpenAd("a");
        app.loaded("reward", "video").show();
        dispatcher.onFailed(FailNotificationReason.VIDEO, "video");
        app.loaded("reward", "skipped").show();
        dispatcher.onFinishedAd(5, true, 30, "skipped");
        dispatcher.onClosedAd("skipped");
        app.loaded("interstitial", "interstitial").show();
        dispatcher.onFailed(FailNotificationReason.NETWORK, "interstitial");
        // Callbacks posted to the main looper run whenever it idles, including inside
        // app.zaldatra, so the expected order mixes them with the direct calls.
        idleMainLooper();
        assertEquals(Arrays.asList("onLoadFailed", "onLoadFailed", "onLoadSuccess", "onLoadFailed", "onLoadFailed",
                "onLoadSuccess", "onShowFailed", "onLoadSuccess", "onAdFinish[false]", "onLoadSuccess", "onAdStart",
                "onAdFinish[true]"), app.events);
    }
}
