package net.zaldatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jp.maio.sdk.android.MaioAds;

import net.zaldatra.android.maio.MaioAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ZaldatraTest {
    public static final String ABSENT = "{networkId: absent-1, adapterName: Absent, keys: {}}";
    @Rule
    public final App app = new App();
    private final List<String> events = new ArrayList<>();

    // The app: payloads, a Zaldatra that records what its listener hears, and a loopback server
    // that keeps the tracking GETs' queries.
    public static class App extends ExternalResource {
        public final BlockingQueue<String> tracked = new LinkedBlockingQueue<>();
        private HttpServer server;

        @Override
        protected void before() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                tracked.add(exchange.getRequestURI().getQuery());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
        }

        @Override
        protected void after() {
            server.stop(0);
        }

        public String maio(String zoneId) {
            return "{networkId: maio-1, adapterName: " + MaioAdapter.class.getName() + ", keys: {mediaId: m, zoneId: " + zoneId + "}}";
        }

        public JSONObject json(String adType, String... adNetworks) throws Exception {
            return new JSONObject("{adType: " + adType + ", transactionId: tx-1, trackingUrl: 'http://127.0.0.1:"
                    + server.getAddress().getPort() + "', currency: {name: coin, amount: 10}, adnetworks: ["
                    + String.join(",", adNetworks) + "]}");
        }

        public String payload(String adType, String... adNetworks) throws Exception {
            return URLEncoder.encode(json(adType, adNetworks).toString(), "UTF-8");
        }

        // The app's Zaldatra, told of the network's state as the system would.
        public Zaldatra zaldatra(List<String> events, boolean connected) {
            Activity activity = Robolectric.setupActivity(Activity.class);
            Zaldatra zaldatra = new Zaldatra(activity, "unit-1", "user-1", (Zaldatra.Listener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {Zaldatra.Listener.class},
                    (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : Arrays.toString(args)))));
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                    ? ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.CONNECTED) : null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            return zaldatra;
        }

        public void idle() {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AdResponse parse(JSONObject json) throws Exception {
        return new AdResponseParser().parse(URLEncoder.encode(json.toString(), "UTF-8"));
    }

    @Test
    public void parsesPayload() throws Exception {
        JSONObject json = app.json("reward", app.maio("zone-1"), ABSENT);
        AdResponse response = parse(json);
        AdResponse.AdNetwork maio = response.getAdNetworks().get(0);
        assertEquals(Arrays.asList("reward", "tx-1", json.get("trackingUrl"), "coin", 10, 2, "maio-1", MaioAdapter.class.getName(), "zone-1"),
                Arrays.asList(response.getAdType(), response.getTransactionId(), response.getTrackingUrl(),
                        response.getCurrencyName(), response.getCurrencyAmount(), response.getAdNetworks().size(),
                        maio.getNetworkId(), maio.getAdapterName(), maio.getKeys().get("zoneId")));
        // Only a reward needs a currency; trackingUrl is always needed; adnetworks may be empty.
        assertThrows(JSONException.class, () -> parse(app.json("reward").put("currency", null)));
        assertEquals(0, parse(app.json("banner").put("currency", null)).getAdNetworks().size());
        assertThrows(JSONException.class, () -> parse(app.json("banner").put("trackingUrl", null)));
    }

    @Test
    public void failsWithoutNetworkThatLoads() throws Exception {
        Zaldatra zaldatra = app.zaldatra(events, true);
        zaldatra.load(app.payload("reward", ABSENT));
        zaldatra.show();
        zaldatra.load("%7B");
        // Ready, so that an adapter that went on would load whether or not maio is initialized.
        MaioAds.makeReady("zone-2");
        AdResponse.AdNetwork maio = parse(app.json("reward", app.maio("zone-2"))).getAdNetworks().get(0);
        ((MediationAdapterBase) new MaioAdapter()).setUp(zaldatra, maio, null, false);
        assertEquals(Arrays.asList("onLoadFailed", "onShowFailed", "onLoadFailed", "onLoadFailed"), events);
    }
}
