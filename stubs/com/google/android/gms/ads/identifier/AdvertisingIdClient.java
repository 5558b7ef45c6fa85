/*
 * Stand-in for Google Play services' advertising id client, a service of the device that is absent
 * here: one random id per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info INFO = new Info();

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return INFO;
    }

    public static class Info {
        private final String id = UUID.randomUUID().toString();

        public String getId() {
            return id;
        }
    }
}
