/*
 * Robolectric cannot run an embedded activity through the framework's ActivityThread, so the tab
 * host's LocalActivityManager builds each page with Robolectric's ActivityController instead, and
 * pauses, stops and resumes the current page with its group, as the framework does.
 */
package com.ixtetro.icontrol.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each page's controller by id, and records which pages the group has already paused or
 * stopped, so every lifecycle call is made at most once per transition. current is the page
 * started last.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, ActivityController<? extends Activity>> pages = new HashMap<String, ActivityController<? extends Activity>>();
    /**
     * A page is in paused or stopped only after a group dispatch. Removing it from the set both
     * tests and clears that mark.
     */
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<ActivityController<? extends Activity>>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<ActivityController<? extends Activity>>();
    /**
     * Can point at a page that has since been destroyed, which is why dispatchResume checks that
     * it is still in pages.
     */
    private ActivityController<? extends Activity> current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // Starting under an id that is already in use destroys the old page first, so each id has
        // one page.
        destroyActivity(id, true);
        // Needs an explicit component on the intent. asSubclass throws if the named class is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Follows the framework's order: create, start, postCreate, then resume.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        pages.put(id, page);
        current = page;
        return page.get().getWindow();
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        ActivityController<? extends Activity> page = pages.remove(id);
        if (page == null) {
            return null;
        }
        // A page the group already paused or stopped is not paused or stopped a second time before
        // it is destroyed.
        if (!paused.remove(page)) {
            page.pause();
        }
        if (!stopped.remove(page)) {
            page.stop();
        }
        page.destroy();
        // Returns the destroyed page's window, or null above for an unknown id.
        return page.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> page = pages.get(id);
        return page == null ? null : page.get();
    }

    @Implementation
    protected void dispatchResume() {
        if (current != null && pages.containsValue(current)) {
            // Only the current page resumes. A stopped page restarts first, then resumes. A page
            // that was only paused just resumes.
            if (stopped.remove(current)) {
                current.restart();
            }
            if (paused.remove(current)) {
                current.resume();
            }
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        for (ActivityController<? extends Activity> page : pages.values()) {
            // add returns false for a page already paused, so it is not paused twice.
            if (paused.add(page)) {
                page.pause();
            }
        }
    }

    @Implementation
    protected void dispatchStop() {
        // Pauses first, so stopping keeps the framework's pause-before-stop order.
        dispatchPause(false);
        for (ActivityController<? extends Activity> page : pages.values()) {
            if (stopped.add(page)) {
                page.stop();
            }
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // Copies the ids first, because destroyActivity removes entries from pages while the loop
        // runs.
        for (String id : pages.keySet().toArray(new String[0])) {
            destroyActivity(id, finishing);
        }
    }
}
