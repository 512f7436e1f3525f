/*
 * Subclasses answer a set of abstract questions, and onCreate uses them in a fixed order: theme
 * overrides, super.onCreate, the subclass's content view, then action bar setup. Up navigation
 * goes through the shared ParentChecker, which picks the first declared parent activity and
 * returns to it with CLEAR_TOP.
 */
package com.mivorio.dev714841.app763672;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, applies the detail theme overrides on detail
 * screens, and shows the title and, where a parent can be reached, the Up arrow in the action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Stateless, so one instance serves every screen.
     */
    private static final ParentChecker parentChecker = new ParentChecker();

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style goes on the theme before super.onCreate and setContentView so that the
            // views and the action bar are inflated with the overridden attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme gives no action bar and none was set from a
        // toolbar.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When no parent is found, the home press goes to the default handling below.
            ComponentName parent = parentChecker.findParent(this);
            if (parent != null) {
                Intent intent = new Intent().setComponent(parent);
                // CLEAR_TOP reuses a running parent and drops the screens above it; finish removes
                // this one even if the parent was not in the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the parent of a screen among the class names that its getParentClassNamesArray gives.
     */
    public static class ParentChecker {

        /**
         * Whether the activity names a parent that is an activity of this app other than itself.
         * The style names the toolbar style that shows the Up arrow.
         */
        public boolean canReachParent(MivorioActivity activity, String style) {
            return findParent(activity) != null;
        }

        ComponentName findParent(MivorioActivity activity) {
            String[] classNames = activity.getParentClassNamesArray();
            // A null array gives null; names are tried in order, and the first one the package
            // manager knows wins.
            for (int i = 0; classNames != null && i < classNames.length; i++) {
                // A screen that names itself is skipped, so it never navigates Up to itself.
                if (!activity.getClass().getName().equals(classNames[i])) {
                    // This ComponentName takes the activity's own package, so only activities of
                    // this app can match.
                    ComponentName component = new ComponentName(activity, classNames[i]);
                    try {
                        activity.getPackageManager().getActivityInfo(component, 0);
                        return component;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not an activity of this app.
                    }
                }
            }
            return null;
        }
    }

}
