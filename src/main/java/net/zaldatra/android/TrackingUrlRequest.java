/*
 * Builds the tracking URL for one ad event by appending query parameters to a base URL: the ad
 * unit and device and app details from AdRequestBase, plus this request's type, transaction,
 * network and uid.
 */
package net.zaldatra.android;

import android.content.Context;
import android.net.Uri;

class TrackingUrlRequest extends AdRequestBase{
    private String type;
    private String baseUrl;
    private String transactionId;
    private String networkId;
    private String uid;

    TrackingUrlRequest(Context context, String adUnitId, String type, String baseUrl, String transactionId, String networkId, String uid){
        super(context, adUnitId);

        this.type = type;
        this.baseUrl = baseUrl;
        this.transactionId = transactionId;
        this.networkId = networkId;
        this.uid = uid;
    }

    @Override
    String buildUrl() {
        // Uri.Builder encodes each value and adds it after any query the base URL already has, so
        // the parameters follow the order written here.
        return Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("adunitId", adUnitId)
                .appendQueryParameter("os", getOs())
                .appendQueryParameter("ver", getVersion())
                .appendQueryParameter("country", getCountry())
                .appendQueryParameter("appId", getAppId())
                .appendQueryParameter("idfa", getIdfa())
                .appendQueryParameter("model", getModel())
                .appendQueryParameter("network", getNetwork())
                .appendQueryParameter("transactionId", transactionId)
                .appendQueryParameter("sdkVer", getSdkVersion())
                .appendQueryParameter("type", type)
                .appendQueryParameter("networkId", networkId)
                .appendQueryParameter("uid", uid)
                .toString();
    }

    @Override
    public String toString() {
        // Only the transaction and type appear, so the uid and device details stay out of this
        // text.
        return "transaction = " + transactionId + ", type = " + type;
    }
}
