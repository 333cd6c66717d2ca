/*
 * Service that plays the default notification sound once for each start command and then stops
 * itself.
 */
package com.pelrovo.onealert.model.service;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * Plays the alert sound for a pushed notification: the platform's notification sound, once.
 */
public class SoundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone can return null when there is no usable sound, and then nothing is played.
        if (ringtone != null) {
            ringtone.play();
        }
        // stopSelf(startId) stops the service only if no later start has arrived since this one.
        // START_NOT_STICKY means the system does not restart it after killing it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
