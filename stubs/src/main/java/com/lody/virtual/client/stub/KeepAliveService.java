// Stand-in for the VirtualApp engine's keep-alive service (com.lody.virtual.client.stub.KeepAliveService): a
// started service that keeps the host process alive; it does nothing else.
package com.lody.virtual.client.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
