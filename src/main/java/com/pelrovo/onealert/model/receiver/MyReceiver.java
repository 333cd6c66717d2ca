/*
 * Handles broadcasts from the push SDK by matching the intent action against fixed action strings.
 * Most branches only log values from the extras bundle. A received notification whose JSON extra
 * has mutable-content "1" starts SoundService through initSound. An opened notification launches
 * MainActivity carrying the same extras. Any other action is logged as unhandled.
 */
package com.pelrovo.onealert.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.model.service.SoundService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent, so a notification without an ID logs
            // 0.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            if (extra != null) {
                try {
                    JSONObject jsO = new JSONObject(extra);
                    // org.json getString throws JSONException when the key is missing, so a
                    // notification without mutable-content ends in the catch and plays no sound.
                    // Only the exact string "1" starts the sound; "0" or "true" do not.
                    String mutableContent = jsO.getString("mutable-content");
                    if (mutableContent != null) {
                        if (mutableContent.equals("1"))
                            initSound(context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logged only when an extra was present, and after the sound check whether or not
                // the JSON parsed.
                Log.d("MyReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 用户点击打开了通知");
            // The activity gets every extra of the notification broadcast. NEW_TASK is needed to
            // start an activity from a receiver context, and CLEAR_TOP removes activities above an
            // existing MainActivity in the task.
            Intent i = new Intent(context, MainActivity.class);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w("MyReceiver", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("MyReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    public void initSound(Context context){
        // Uses an explicit intent with no extras, so the service gets no details of the
        // notification.
        context.startService(new Intent(context, SoundService.class));
    }
}
