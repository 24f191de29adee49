/*
 * Test helpers that stand in for the platform around the app. They reset Glide's process-wide
 * state between tests, pump the main looper until a background result arrives, build a view's
 * context menu the way a long press would, and find items in that menu by title.
 */
package com.mivorio.dev430081.app522244;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** What the Android host does around the app's code, for the start and the tests. */
final class Host {
    /**
     * Each test is a new application here, as a new process would be on a device; Glide keeps the
     * first one's context in its singletons, so they are dropped before each test.
     */
    static void resetGlide() throws ReflectiveOperationException {
        // tearDown is private and static, which is why reflection is used and the receiver is
        // null.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        // RequestManagerRetriever.get() is itself a singleton, and its cached application manager
        // would otherwise still hold the previous application.
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    /** Glide loads on its own threads and posts to the main looper: runs it until done, within 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked after each idle, so a supplier that returns true at once still
        // runs exactly one looper pass.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // The test fails here instead of looping forever when the result never arrives.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The context menu that a long press on the view opens, as the framework builds it. */
    static ContextMenuBuilder contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // The menu is filled through the view's own handlers and its ancestors. For a view passed
        // to registerForContextMenu, that includes the activity's onCreateContextMenu.
        view.createContextMenu(menu);
        return menu;
    }

    static MenuItem item(ContextMenuBuilder menu, int titleRes) {
        String title = menu.getContext().getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares against a CharSequence title, which may be styled text rather
            // than a String.
            if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        }
        throw new AssertionError("no menu item " + title);
    }
}
