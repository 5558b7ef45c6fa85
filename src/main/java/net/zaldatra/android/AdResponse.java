/*
 * Holds what a payload says about one ad: its type, the transaction id and tracking URL used for
 * tracking requests, the reward currency, and the networks to try in order. The builder fills a
 * single instance, and build hands back that same instance, so setters called after build still
 * change it.
 */
package net.zaldatra.android;

import java.util.List;

import org.json.JSONObject;

class AdResponse {
    String adType;
    String transactionId;
    String trackingUrl;
    String currencyName;
    int currencyAmount;
    List<AdNetwork> adNetworks;

    static class AdResponseBuilder {
        private AdResponse adResponse = new AdResponse();

        AdResponseBuilder setAdType(String adType) {
            adResponse.adType = adType;
            return this;
        }

        AdResponseBuilder setTransactionId(String transactionId) {
            adResponse.transactionId = transactionId;
            return this;
        }

        AdResponseBuilder setTrackingUrl(String trackingUrl) {
            adResponse.trackingUrl = trackingUrl;
            return this;
        }

        AdResponseBuilder setCurrencyName(String currencyName) {
            adResponse.currencyName = currencyName;
            return this;
        }

        AdResponseBuilder setCurrencyAmount(int currencyAmount) {
            adResponse.currencyAmount = currencyAmount;
            return this;
        }

        /**
         * The list is kept as given, and its order is the order in which Zaldatra tries the
         * networks.
         */
        AdResponseBuilder setAdNetworks(List<AdNetwork> adNetworks) {
            adResponse.adNetworks = adNetworks;
            return this;
        }

        AdResponse build() {
            return adResponse;
        }
    }

    static class AdNetwork {
        final String networkId;
        final String adapterName;
        /**
         * keys becomes the adapter's mCredentials in setUp.
         */
        final JSONObject keys;

        AdNetwork(String networkId, String adapterName, JSONObject keys) {
            this.networkId = networkId;
            this.adapterName = adapterName;
            this.keys = keys;
        }
    }
}
