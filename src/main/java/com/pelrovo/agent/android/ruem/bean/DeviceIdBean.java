/*
 * Derives a per-install device UUID and serializes it as JSON. The UUID lives in a static field
 * shared by all instances and is persisted in a private preferences file. The first constructor
 * call either loads it or derives and saves it, and later calls reuse it. Derivation prefers a
 * name-based UUID from the IMEI, then one from the Android secure id, and otherwise falls back to
 * a random UUID.
 */
package com.pelrovo.agent.android.ruem.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.util.AgentUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdBean implements BeanWrapper {

    private static final String TAG = AgentConfig.logPrefix + DeviceIdBean.class.getSimpleName();

    /**
     * Static, so every DeviceIdBean reports the same value; it is set by the first constructor
     * call before any toJson can run.
     */
    protected static volatile UUID uuid;

    public DeviceIdBean(Context context) {
        init(context);
    }

    private void init(Context context) {
        // Double-checked locking on the class keeps concurrent first calls from deriving and
        // saving two different ids.
        if (uuid == null) {
            synchronized (DeviceIdBean.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(
                            "pelrovo_device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("pelrovo_device_id_uuid",
                            null);

                    if (id != null) {
                        // A stored value wins over every other source, so the id stays the same
                        // across launches even if the IMEI becomes readable later; a malformed
                        // stored string makes fromString throw IllegalArgumentException.
                        uuid = UUID.fromString(id);
                    } else {
                        final String imei = AgentUtils.getImei(context);
                        try {
                            // A null or empty IMEI moves on to the secure id, while a non-empty
                            // IMEI always maps to the same name-based UUID for the same bytes.
                            if (TextUtils.isEmpty(imei)) {
                                final String androidId = Settings.Secure.getString(
                                        context.getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                                if (androidId != null) {
                                    // A secure id equal to this fixed value is handled like a
                                    // missing id and gets a random UUID instead of a derived one.
                                    if (!"9774d56d682e549c".equals(androidId)) {
                                        uuid = UUID
                                                .nameUUIDFromBytes(androidId
                                                        .getBytes("utf8"));
                                    } else {
                                        uuid = UUID.randomUUID();
                                    }
                                } else {
                                    uuid = UUID.randomUUID();
                                }
                            } else {
                                uuid = UUID
                                        .nameUUIDFromBytes(imei.getBytes("utf8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        // The id is only written when it was newly derived, and commit writes it
                        // synchronously while the class lock is still held.
                        prefs.edit()
                                .putString("pelrovo_device_id_uuid",
                                        uuid.toString()).commit();
                    }
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("uuid", uuid.toString());
        } catch (JSONException e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(DeviceIdBean.class.getSimpleName(), e.getMessage());
        }

        return jobj;
    }
}
