/*
 * Body of the rename-scene dialog: a picture of the scene's cell, its old name and a field for the
 * new name.
 */
package com.elnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.starone.icontrol.R;

public class ReNameSceneView extends LinearLayout
{
	private final ImageView imgView_rename_scene_img;
	private final TextView txtView_rename_scene_old_name;
	private final EditText edit_rename_scene_new_name;

	public ReNameSceneView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflated with attach set to true, so the layout's widgets become children of this view
		// and can be looked up once here.
		LayoutInflater.from(context).inflate(R.layout.layout_rename_scene, this, true);
		imgView_rename_scene_img = (ImageView) findViewById(R.id.imgview_rename_scene_img);
		txtView_rename_scene_old_name = (TextView) findViewById(R.id.txtview_rename_scene_old_name);
		edit_rename_scene_new_name = (EditText) findViewById(R.id.edit_rename_scene_new_name);
	}

	/**
	 * Returns the child views themselves, not copies, so callers set the picture and the old name,
	 * and read the typed name, straight on them.
	 */
	public ImageView getImgView_rename_scene_img()
	{
		return imgView_rename_scene_img;
	}

	public TextView getTxtView_rename_scene_old_name()
	{
		return txtView_rename_scene_old_name;
	}

	/**
	 * The new name is never read here; callers take it from this field's text.
	 */
	public EditText getEdit_rename_scene_new_name()
	{
		return edit_rename_scene_new_name;
	}
}
