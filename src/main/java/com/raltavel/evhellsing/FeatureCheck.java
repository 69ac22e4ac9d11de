/*
 * Asks the UserManager whether the wallpaper may be set. It reaches the UserManager through
 * AndromoApplication's static context, which AndromoApplication.onCreate must already have set.
 */
package com.raltavel.evhellsing;

import android.content.Context;
import android.os.UserManager;

public final class FeatureCheck {
    private FeatureCheck() {
    }

    /**
     * @return Whether this device forbids setting the wallpaper
     */
    public static boolean isRestricted() {
        UserManager userManager = (UserManager) AndromoApplication.getAppContext().getSystemService(Context.USER_SERVICE);
        return userManager.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }
}
