/*
 * load ignores the activity and only hides a non-null layout; given a null layout it does nothing.
 */
package com.raltavel.evhellsing;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the ad area
 * empty and hidden.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
