/*
 * Turns a URL-encoded JSON ad response into an AdResponse. parse decodes the text as UTF-8 and
 * builds a JSONObject. parseAd then copies its fields into an AdResponse.AdResponseBuilder, and
 * any error is rethrown unchanged.
 */
package net.zaldatra.android;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AdResponseParser {
    AdResponse parse(String value) {
        try {
            // URLDecoder also turns '+' into a space, so %7B%22adType%22 becomes {"adType". A
            // missing or mistyped field surfaces as the JSONException thrown in parseAd.
            return parseAd(new JSONObject(URLDecoder.decode(value, "UTF-8")));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    private AdResponse parseAd(JSONObject jobj) {
        AdResponse.AdResponseBuilder ab = new AdResponse.AdResponseBuilder();
        try {
            ab.setAdType(jobj.getString("adType"))
                    .setTransactionId(jobj.getString("transactionId"))
                    .setTrackingUrl(jobj.getString("trackingUrl"));
            // Only a "reward" response must carry a currency object; for other ad types it is
            // never read.
            if (jobj.getString("adType").equals("reward")) {
                JSONObject currencyJson = jobj.getJSONObject("currency");
                ab.setCurrencyName(currencyJson.getString("name"))
                        .setCurrencyAmount(currencyJson.getInt("amount"));
            }
            JSONArray adnetworks = jobj.getJSONArray("adnetworks");
            List<AdResponse.AdNetwork> adNetworkList = new ArrayList<>();
            // Networks keep their array order, and an empty array gives an empty list.
            for (int i = 0; i < adnetworks.length(); i++) {
                JSONObject adNetwork = adnetworks.getJSONObject(i);
                adNetworkList.add(new AdResponse.AdNetwork(
                        adNetwork.getString("networkId"), adNetwork.getString("adapterName"), adNetwork.getJSONObject("keys")));
            }
            ab.setAdNetworks(adNetworkList);

            return ab.build();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable passes through as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
