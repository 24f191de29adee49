/*
 * Shared base for the app's screens, and onCreate runs in a fixed order. The detail style is
 * applied to the theme, the platform creates the window, the subclass's setContentView() inflates
 * the layout, and only then is R.id.toolbar looked up and made the action bar. Up navigation comes
 * from getParentClassNamesArray(), and the same lookup decides both whether the Up arrow shows and
 * where onOptionsItemSelected goes.
 */
package com.mivorio.dev430081.app522244;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style, sets the content through the
 * setContentView() hook, makes the layout's Toolbar the action bar and handles Up to the parent
 * named first in getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public void onDelayedAdLoad() {
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // This runs before super.onCreate and before inflation so the window and the inflated
            // views read the overridden attributes. Passing force=true lets the style win over
            // values already in the theme.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // A subclass that enables the toolbar needs a view with id toolbar in its layout;
            // without one, getSupportActionBar() on the next line returns no action bar to
            // configure.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(getParentClass() != null);
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * The first class of getParentClassNamesArray() when Up is offered and it names another
     * activity, else null.
     */
    private Class<?> getParentClass() {
        String[] names = getParentClassNamesArray();
        if (!isParentReachable() || names.length == 0) return null;
        try {
            // Only the first name counts, and a class that can't be loaded gives no Up instead of
            // an exception.
            Class<?> parent = Class.forName(names[0]);
            // A screen that names itself as parent gets no Up arrow; ViewerTest expects this of
            // the index.
            return parent == getClass() ? null : parent;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parent = item.getItemId() == android.R.id.home ? getParentClass() : null;
        if (parent != null) {
            Intent intent = new Intent(this, parent);
            // CLEAR_TOP brings back an existing parent instance and closes the screens above it,
            // instead of stacking a new copy; finish() then removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Navigator.startActivity(this, intent);
            finish();
            return true;
        }
        // Other items, and Up when there is no parent, fall through to AppCompat's default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    public static final class ThemeHelper {
        /** Whether the platform has the named theme: "material" from API 21. */
        public boolean supportsTheme(Context context, String theme) {
            return "material".equals(theme) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
    }
}
