/*
 * The pictures a new scene can be given, each with the scene name it suggests, as a grid in which
 * the picked one is ticked. Each item is a map of its bitmap (sceneImg), suggested name
 * (defaultSceneName) and the picture's resource path (imgPath).
 */
package com.elnotra.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneImageAdapter extends BaseAdapter {

    /**
     * In the order of the names in R.array.scene_default_names.
     */
    private static final int[] SCENE_IMGS = {R.drawable.img_scene_living_room, R.drawable.img_scene_bedroom, R.drawable.img_scene_study, R.drawable.img_scene_kitchen};

    private final Context context;
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * -1 ticks no cell, because positions start at 0; it holds until refreshChecked is called.
     */
    private int checkedPosition = -1;

    public SceneImageAdapter(Context context) {
        this.context = context;
        // names[i] is read for each picture, so scene_default_names needs at least as many entries
        // as SCENE_IMGS (four) or the loop throws ArrayIndexOutOfBoundsException.
        String[] names = context.getResources().getStringArray(R.array.scene_default_names);
        for (int i = 0; i < SCENE_IMGS.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            // All four bitmaps are decoded here and kept for the adapter's life; the grid itself
            // draws from the resource id in getView.
            item.put("sceneImg", BitmapFactory.decodeResource(context.getResources(), SCENE_IMGS[i]));
            item.put("defaultSceneName", names[i]);
            // A URI that points back at the drawable by its numeric id: for i = 0 it ends in "/"
            // followed by the int value of R.drawable.img_scene_living_room.
            item.put("imgPath", "android.resource://" + context.getPackageName() + "/" + SCENE_IMGS[i]);
            items.add(item);
        }
    }

    /**
     * Only stores the position; nothing is redrawn until the caller refreshes the grid. A position
     * outside 0 to 3 ticks no cell.
     */
    public void refreshChecked(int position) {
        checkedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The three child views are found once per inflated cell and kept in its tag, so rebinding
        // a recycled cell skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_scene_image_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgview_scene_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtview_scene_name);
            holder.checkedView = (ImageView) convertView.findViewById(R.id.imgview_scene_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = items.get(position);
        // SCENE_IMGS[position] stays in range because getCount is items.size(), which is
        // SCENE_IMGS.length.
        holder.imageView.setImageResource(SCENE_IMGS[position]);
        holder.nameView.setText((String) item.get("defaultSceneName"));
        // Visibility is set both ways on every bind, so a recycled cell never keeps the tick of
        // the picture it showed before.
        holder.checkedView.setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        ImageView imageView;
        TextView nameView;
        public ImageView checkedView;
    }
}
