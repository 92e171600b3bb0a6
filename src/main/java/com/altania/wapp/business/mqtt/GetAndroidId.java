package com.altania.wapp.business.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The device's push identity: the MQTT client id and the pushToken sent to push/register. It is
 * derived from ANDROID_ID, so it stays the same across runs; a device without one gets a random
 * UUID that is stored once and reused.
 */
public class GetAndroidId {

    private static final String PREFS = "WAPP";

    private static final String KEY_UUID = "push_device_uuid";

    private GetAndroidId() {
    }

    public static String getMyUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
