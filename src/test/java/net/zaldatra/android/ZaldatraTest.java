/*
 * Robolectric tests that run Zaldatra end to end with MaioAdapter over the maio classes under
 * stubs. The App rule starts a local HTTP server that serves as the tracking URL, builds payloads,
 * and makes Zaldatras whose listener calls all go into one shared events list.
 */
package net.zaldatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.maio.sdk.android.MaioAds;

import net.zaldatra.android.maio.MaioAdapter;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ZaldatraTest {
    /**
     * No class is named Absent, so loadNext logs it and moves on to the next network.
     */
    static final String ABSENT = "{networkId: absent-1, adapterName: Absent, keys: {}}";
    @Rule
    public final App app = new App();

    // The app: payloads, Zaldatras whose events it records, a tracking server.
    public static class App extends ExternalResource {
        public final List<String> events = new ArrayList<>();
        private final LinkedBlockingQueue<String> tracked = new LinkedBlockingQueue<>();
        private HttpServer server;
        private String url;

        @Override
        protected void before() throws Exception {
            // Port 0 lets the system choose a free port; url is then built from the port actually
            // bound.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // Queries go into a blocking queue because tracking requests arrive from the
                // background executor, so tests wait on poll.
                tracked.add(exchange.getRequestURI().getQuery());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        }

        @Override
        protected void after() {
            server.stop(0);
        }

        public String maio(String zoneId) {
            return "{networkId: maio-1, adapterName: " + MaioAdapter.class.getName() + ", keys: {mediaId: m, zoneId: " + zoneId + "}}";
        }

        String json(String adType, String... adNetworks) {
            // The JSON uses unquoted names and values, which org.json's lenient parser accepts;
            // the trackingUrl is quoted because it contains colons and slashes.
            return "{adType: " + adType + ", transactionId: tx-1, trackingUrl: '" + url + "', currency: {name: coin, amount: 10}"
                    + ", adnetworks: [" + String.join(",", adNetworks) + "]}";
        }

        public String payload(String adType, String... adNetworks) throws Exception {
            return URLEncoder.encode(json(adType, adNetworks), "UTF-8");
        }

        public Zaldatra zaldatra(boolean connected) {
            Activity activity = Robolectric.setupActivity(Activity.class);
            // The proxy records each call as its method name plus Arrays.toString of the
            // arguments, as in "onRewardVerify[coin, 10]"; calls without arguments record the bare
            // name.
            Zaldatra zaldatra = new Zaldatra(activity, "unit-1", "user-1", (Zaldatra.Listener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {Zaldatra.Listener.class},
                    (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : Arrays.toString(args)))));
            // The broadcast reaches ZaldatraNetworkReceiver once idleMainLooper delivers it; the
            // receiver's flag is static, so the last Zaldatra made decides it for all of them.
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                    ? ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.CONNECTED) : null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleMainLooper();
            return zaldatra;
        }

        // Ready for either init path.
        public Zaldatra loaded(String adType, String zoneId) throws Exception {
            Zaldatra zaldatra = zaldatra(true);
            // The zone is marked ready both before and after load, so the announcement reaches
            // whichever listener MaioAds holds at each point.
            MaioAds.makeReady(zoneId);
            zaldatra.load(payload(adType, ABSENT, maio(zoneId)));
            MaioAds.makeReady(zoneId);
            return zaldatra;
        }
    }

    private AdResponse parse(String json) throws Exception {
        return new AdResponseParser().parse(URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void parsesPayload() throws Exception {
        AdResponse response = parse(app.json("reward", app.maio("zone-1"), ABSENT));
        AdResponse.AdNetwork maio = response.adNetworks.get(0);
        assertEquals(Arrays.asList("reward", "tx-1", app.url, "coin", 10, 2, "maio-1", MaioAdapter.class.getName(), "zone-1"),
                Arrays.asList(response.adType, response.transactionId, response.trackingUrl, response.currencyName,
                        response.currencyAmount, response.adNetworks.size(), maio.networkId, maio.adapterName, maio.keys.get("zoneId")));
        // Without currency a reward payload fails to parse, while a banner payload still parses
        // with no networks; without trackingUrl even a banner fails.
        assertThrows(JSONException.class, () -> parse(app.json("reward").replace("currency", "other")));
        assertEquals(0, parse(app.json("banner").replace("currency", "other")).adNetworks.size());
        assertThrows(JSONException.class, () -> parse(app.json("banner").replace("trackingUrl", "other")));
    }

    @Test
    public void mediatesShowsAndTracks() throws Exception {
        app.loaded("reward", "zone-1").show();
        // On show, the maio stub posts open, start, finish and close to the main looper; idling
        // runs them before the check.
        idleMainLooper();
        assertEquals(Arrays.asList("onLoadSuccess", "onAdStart", "onRewardVerify[coin, 10]", "onAdFinish[true]"), app.events);
        for (String type : new String[] {"load", "start", "reward", "finish"}) {
            // The regex cuts out device-dependent parameters, and poll waits up to 9 seconds for
            // each request; the single-thread executor keeps the requests in event order.
            assertEquals("adunitId=unit-1&os=android&appId=org.robolectric.default&transactionId=tx-1&type=" + type
                    + "&networkId=maio-1&uid=user-1", app.tracked.poll(9, TimeUnit.SECONDS)
                    .replaceAll("&(ver|country|idfa|model|network|sdkVer)=[^&]*", ""));
        }
    }

    @Test
    public void failsWithoutNetworkThatLoads() throws Exception {
        Zaldatra zaldatra = app.zaldatra(true);
        // With no networks, loadNext gives onLoadFailed at once. show then finds no loaded adapter
        // and gives onShowFailed, and the unparseable "%7B" gives the third event.
        zaldatra.load(app.payload("reward"));
        zaldatra.show();
        zaldatra.load("%7B");
        app.loaded("reward", "zone-2");
        AdResponse.AdNetwork maio = parse(app.json("reward", app.maio("zone-2"))).adNetworks.get(0);
        MediationAdapterBase adapter = new MaioAdapter();
        adapter.setUp(zaldatra, maio, null, false);
        adapter.showAd(); // Deleted, it hears nothing of the show.
        idleMainLooper();
        assertEquals(Arrays.asList("onLoadFailed", "onShowFailed", "onLoadFailed", "onLoadSuccess", "onLoadFailed"), app.events);
    }
}
