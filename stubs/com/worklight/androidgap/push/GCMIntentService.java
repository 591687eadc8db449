// Stand-in for the Worklight runtime's push service, which no registry serves: a plain intent
// service that Android can create and start, and that handles no message.
package com.worklight.androidgap.push;

import android.app.IntentService;
import android.content.Intent;

public class GCMIntentService extends IntentService {
    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
