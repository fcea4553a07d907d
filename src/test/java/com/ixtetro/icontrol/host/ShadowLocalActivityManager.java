/*
 * Robolectric cannot run an embedded activity through the framework's ActivityThread, so the tab
 * host's LocalActivityManager builds each page with Robolectric's ActivityController instead.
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
import java.util.Map;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, ActivityController<? extends Activity>> pages = new HashMap<String, ActivityController<? extends Activity>>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        destroyActivity(id, true);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> page = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        pages.put(id, page);
        current = page.get();
        return current.getWindow();
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        ActivityController<? extends Activity> page = pages.remove(id);
        if (page == null) {
            return null;
        }
        page.pause().stop().destroy();
        return page.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> page = pages.get(id);
        return page == null ? null : page.get();
    }

    @Implementation
    protected void dispatchResume() {
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (String id : pages.keySet().toArray(new String[0])) {
            destroyActivity(id, finishing);
        }
    }
}
