// Stand-in for Umeng push's PushAgent (the push service is not rebuilt): enable() registers the
// device, which gives it its registration id; no message is ever pushed.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void enable() {
        UmengRegistrar.getRegistrationId(mContext);
    }
}
