/*
 * Handles a tap on a scene image in AddSceneActivity's grid. It marks the tapped cell as checked,
 * tells the adapter the new position, and copies the item's bitmap, default name and image path
 * from the adapter's map into the activity, after which the adapter is told to redraw.
 */
package com.ixtetro.icontrol;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.elnotra.view.SceneImageAdapter;
import com.ixtetro.icontrol.log.Logger;

import java.util.Map;

class SceneImageClickListener implements AdapterView.OnItemClickListener {
    final AddSceneActivity activity;

    private final SceneImageAdapter adapter;

    SceneImageClickListener(AddSceneActivity activity, SceneImageAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int p, long id) {
        SceneImageAdapter.ViewHolder holder = (SceneImageAdapter.ViewHolder) v.getTag();
        // The tick is made visible directly on the tapped view's holder, before the adapter is
        // refreshed.
        holder.checkedView.setVisibility(View.VISIBLE);
        adapter.refreshChecked(p);
        activity.selectedItemView = v;
        final Map<String, Object> item = (Map<String, Object>) adapter.getItem(p);
        activity.sceneImg = (Bitmap) item.get("sceneImg");
        activity.defaultSceneName = (String) item.get("defaultSceneName");
        activity.imgPath = (String) item.get("imgPath");

        // A null or empty default name leaves sceneNameText as it was, while the bitmap and path
        // are still replaced.
        if (activity.defaultSceneName != null && !activity.defaultSceneName.equals("")) {
            Logger.v("MyDebug", "AddSceneActivity....defaultSceneName = " + activity.defaultSceneName);
            activity.sceneNameText.setText(activity.defaultSceneName);
            activity.sceneNameText.invalidate();
        }
        adapter.notifyDataSetChanged();
    }
}
