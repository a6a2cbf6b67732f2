/*
 * Stand-in for the Google Mobile Ads SDK: no ad network can be reached here, so every load
 * fails through the caller's own failure callback (posted to the main thread, as the SDK does)
 * and the views show nothing.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
