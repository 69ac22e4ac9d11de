/*
 * Base activity that builds every screen in a fixed order: AppCompat setup, then the subclass's
 * layout, then the Up arrow on the action bar. Whether the arrow shows comes from
 * isParentReachable. A tap on it is resolved separately, through ParentChecker.parentClass, which
 * starts the first parent class found and finishes this screen.
 */
package com.raltavel.evhellsing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: the subclass lays out its content in setContentView(), names its title
 * with setToolbarTitle and its parents in getParentClassNamesArray. The Up arrow is shown when
 * isParentReachable(), and Up starts the first parent class that exists in the app.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Called from onCreate right after super.onCreate and before the action bar is read, so the
     * subclass must install its layout here.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null, for example under a theme without one; then no Up arrow is
        // set.
        if (actionBar != null && isToolbarEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The parent is resolved again here instead of relying on the arrow's state. With no
            // parent found, the tap falls through to the default handling.
            Class<?> parent = ParentChecker.parentClass(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP with SINGLE_TOP reuses a parent already in the task and removes the
                // screens above it, instead of stacking a new copy; finish() then drops this
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ParentChecker {

        /**
         * @return Whether a class named by the activity's getParentClassNamesArray exists in the
         * app and is not the activity itself
         */
        public boolean isReachable(AndromoActivity activity, String navigationStyle) {
            return parentClass(activity) != null;
        }

        /**
         * Names are tried in array order, and the first that loads and is not the activity's own
         * class wins. For example, [a missing name, Gallery153008] yields Gallery153008. Returns
         * null when every name is missing or names the activity itself.
         */
        static Class<?> parentClass(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class<?> cls = Class.forName(className);
                    if (cls != activity.getClass()) {
                        return cls;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            return null;
        }
    }
}
