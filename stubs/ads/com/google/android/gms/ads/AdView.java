/*
 * Stand-in for the ad SDK's banner view, which is not rebuilt here: a plain empty View, compiled
 * with the app, so that the screens' AdView fields have their type.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
