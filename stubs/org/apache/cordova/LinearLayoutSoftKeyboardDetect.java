// Stand-in for Apache Cordova's root layout (Cordova Android 3.x), which no registry serves in that
// version: a plain LinearLayout without the soft keyboard detection.
package org.apache.cordova;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutSoftKeyboardDetect extends LinearLayout {
    public LinearLayoutSoftKeyboardDetect(Context context) {
        super(context);
    }
}
