/*
 * Offers no binding, because onBind returns null, so the service can only ever run as a started
 * service.
 */
package com.belnofen.chat.social.messenger.out.lock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain started service that SplashActivity starts on every launch; nothing binds to it.
 */
public class SupportService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
