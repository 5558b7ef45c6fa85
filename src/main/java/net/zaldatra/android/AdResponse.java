package net.zaldatra.android;

import java.util.List;

import org.json.JSONObject;

class AdResponse {
    private String adType;
    private String transactionId;
    private String trackingUrl;
    private String currencyName;
    private int currencyAmount;
    private List<AdNetwork> adNetworks;

    String getAdType() {
        return adType;
    }

    String getTransactionId() {
        return transactionId;
    }

    String getTrackingUrl() {
        return trackingUrl;
    }

    String getCurrencyName() {
        return currencyName;
    }

    int getCurrencyAmount() {
        return currencyAmount;
    }

    List<AdNetwork> getAdNetworks() {
        return adNetworks;
    }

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

        AdResponseBuilder setAdNetworks(List<AdNetwork> adNetworks) {
            adResponse.adNetworks = adNetworks;
            return this;
        }

        AdResponse build() {
            return adResponse;
        }
    }

    static class AdNetwork {
        private String networkId;
        private String adapterName;
        private JSONObject keys;

        AdNetwork(String networkId, String adapterName, JSONObject keys) {
            this.networkId = networkId;
            this.adapterName = adapterName;
            this.keys = keys;
        }

        String getNetworkId() {
            return networkId;
        }

        String getAdapterName() {
            return adapterName;
        }

        JSONObject getKeys() {
            return keys;
        }
    }
}
