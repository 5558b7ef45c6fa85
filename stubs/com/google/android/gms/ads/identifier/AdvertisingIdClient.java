// Stand-in for Google Play services' advertising id client: one random id per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info INFO = new Info();

    public static Info getAdvertisingIdInfo(Context context) {
        return INFO;
    }

    public static class Info {
        private final String id = UUID.randomUUID().toString();

        public String getId() {
            return id;
        }
    }
}
