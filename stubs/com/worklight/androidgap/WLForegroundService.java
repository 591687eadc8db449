// Stand-in for the Worklight runtime's foreground service, which no registry serves: a plain
// service that Android can create and start, and that does nothing.
package com.worklight.androidgap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WLForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
