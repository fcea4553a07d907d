/*
 * Lists the user's scenes in a grid and lets them be renamed, deleted or pushed to a TCL
 * accessory. Scenes come from the shared RemoteStateHolder state. A long press opens a menu that
 * leads to a rename or delete confirmation, and the confirmation's positive listener makes the
 * change. The title-bar right button and the back key both move the grid adapter between NORMAL
 * and EDITING mode, and back only leaves the screen when not editing. A broadcast receiver
 * registered in onCreate and removed in onDestroy shows or hides the push button as the accessory
 * comes and goes.
 */
package com.ixtetro.icontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elnotra.entity.CustomDialog;
import com.elnotra.util.RemoteStateHolder;
import com.elnotra.view.ReNameSceneView;
import com.elnotra.view.SceneAdapter;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.entity.remote.Scene;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.tclfp.TclFpManager;

import java.util.List;

public class SceneActivity extends IControlBaseActivity
{
	private RelativeLayout leftButtonLayout;
	RelativeLayout rightButtonLayout;
	ImageButton rightImageButton;
	
	Button pushTclButton;
	
	GridView sceneGrid;
	List<Scene> scenes;
	
	Handler handler;
	
	/**
	 * When true, leaving the screen brings up MainActivity on a cleared stack rather than simply
	 * going back.
	 */
	boolean sceneEdited;
	
	CustomDialog loadingDialog;
	
	private BroadcastReceiver fpReceiver;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
    	
    	Logger.d("SceneActivity", "onCreate.........SceneActivity");
    	 			
    	// The layout, views, handler and receiver are set up only when the inherited isReady flag
    	// is false; otherwise these fields stay null.
    	if(!this.isReady)
    	{
    		setContentView(R.layout.layout_scene_manager);
    		markAddSceneFinished();
        	initViews();
    	    handler = new SceneMessageHandler(this);
    	    //注册TCLFP相关广播
    	    registerFpReceiver();
    	}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The null check below covers the isReady path, where no receiver was registered;
		// unregistering a receiver that was never registered throws.
		super.onDestroy();
		
		//注销注册TCLFP相关广播
		if(fpReceiver != null)
			unregisterReceiver(fpReceiver);
	}
	
	@Override
	public void onBackPressed()
	{
		// A back press while the adapter is EDITING only returns it to NORMAL and restores the
		// edit icon, without leaving the screen.
		if(sceneGrid.getAdapter() != null)
		{
			SceneAdapter adapter = (SceneAdapter)sceneGrid.getAdapter();
			if(adapter.getMode() == SceneAdapter.Mode.EDITING)
			{	
				adapter.setMode(SceneAdapter.Mode.NORMAL);
				rightImageButton.setBackgroundResource(R.drawable.img_edit);
			     return;
			}
		}
		Logger.w("SceneActivity", "onBackPressed.....................scene_edited = " + sceneEdited);
		
		// After an edit, MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which removes the
		// activities above an existing MainActivity, and this activity finishes;
		// super.onBackPressed still runs afterwards.
		if(sceneEdited)
		{
			Intent intent = 	 new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
			this.finish();
		}
		
		super.onBackPressed();
		
	}

	@Override
	protected void initViews()
	{
		// The grid adapter, the push task and the long-press menu all use this same list, and menu
		// positions index straight into it.
		scenes = RemoteStateHolder.getRemoteStateManager().getScenes();
		
		pushTclButton = (Button)findViewById(R.id.btn_push_romms_to_tclfp);
		TclFpManager tclFpManager = TclFpManager.getManager(getApplicationContext());
		// The button is shown only if the accessory is present when the views are built, and
		// always gets its listener, since the receiver may show it later.
		if(tclFpManager.isAccessoryAvailable())
		{
			pushTclButton.setVisibility(View.VISIBLE);
		}
			pushTclButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pushScenesToTcl(scenes);
				}
			});
		 leftButtonLayout = (RelativeLayout)findViewById(R.id.rlayout_left_btn);
		leftButtonLayout.setOnClickListener(new OnClickListener()
  		 {
  			@Override
  			public void onClick(View v)
  			{
  				SceneActivity.this.onBackPressed();
  			}
  		});
		rightButtonLayout = (RelativeLayout)findViewById(R.id.rlayout_right_btn);
		 rightImageButton = (ImageButton)findViewById(R.id.imgbtn_right);
		 
		 // With no scenes or a single scene, the edit button is disabled and shows its disabled
		 // icon.
		 if(scenes == null || scenes.size() <= 1)
		 {
			 rightButtonLayout.setEnabled(false);
			 rightImageButton.setBackgroundResource(R.drawable.img_edit_disable);
		 }
		 
		 // sceneGrid is assigned further down, but this listener reads it only on a click, after
		 // initViews has finished.
		 rightButtonLayout.setOnClickListener(new OnClickListener()
 		 {
					
 			@Override
 			public void onClick(View v)
 			{
 				 // Toggles the adapter between NORMAL and EDITING and swaps the icon to match,
 				 // using the same icons as onBackPressed.
 				 if(sceneGrid.getAdapter() != null)
 				 {
 					SceneAdapter adapter = (SceneAdapter)sceneGrid.getAdapter();
				    if(adapter.getMode() == SceneAdapter.Mode.EDITING)
				    {	
				    	adapter.setMode(SceneAdapter.Mode.NORMAL);
				    	rightImageButton.setBackgroundResource(R.drawable.img_edit);
				    }
				    else
				    {
				    	adapter.setMode(SceneAdapter.Mode.EDITING);
				    	rightImageButton.setBackgroundResource(R.drawable.selector_bg_editing_ok);
				    }
 				}
 			}
 		}); 
  		 
		 sceneGrid = (GridView)findViewById(R.id.gridview_scene);
		 final SceneAdapter sceneAdapter = new SceneAdapter(getApplicationContext(), scenes);
		 sceneGrid.setAdapter(sceneAdapter);
		 
		 sceneGrid.setOnItemClickListener(new SceneGridItemClickListener(this, sceneAdapter));
		 
		sceneGrid.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Copied into finals so the dialog listener can still use them after this callback
				// returns.
				final int pos = position;
				final View itemView = view;
				CharSequence[] itemsRemote = {  
						getString(R.string.SceneActivity_Popcontextmenu_rename), 
					    getString(R.string.SceneActivity_Popcontextmenu_delete_Scene) }; 
					
		  	     AlertDialog.Builder sceneLpMenuDlg = new AlertDialog.Builder(SceneActivity.this);
		  	   
			     sceneLpMenuDlg.setTitle(getString(R.string.SceneActivity_Pupupcontextmenu_manager_scene) + scenes.get(position).getName());
			     sceneLpMenuDlg.setItems(itemsRemote, new DialogInterface.OnClickListener() 
			     {  
			         @Override  
			         public void onClick(DialogInterface dialog, int which)
			         {  
			         	dialog.dismiss();
			         	
			             switch(which)
			        	 {
			        	     case 0://修改场景名称
			        	    	 // The item is captured by copying its drawing cache before the
			        	    	 // cache is switched off again, so the bitmap keeps its own
			        	    	 // pixels; if no cache is produced, the rename dialog gets null.
			        	    	 itemView.setDrawingCacheEnabled(true);
			        	    	 Bitmap screenshot = itemView.getDrawingCache() == null ? null : Bitmap.createBitmap(itemView.getDrawingCache());
			        	    	 itemView.setDrawingCacheEnabled(false);
			        	    	 showRenameDialog(scenes.get(pos), screenshot);
				                 break;  
			        	     case 1: //删除场景
			        	    	 confirmDeleteScene(scenes.get(pos));
				        	 	break;
		 			} 
			         
			     }});
			     
		      	Dialog menuDialog = sceneLpMenuDlg.create();
		      	
		      	menuDialog.show();  
				
				// Returns true, so the long press is consumed and no tap follows it.
				return true;
			}
		});
	}
	
	
	private void pushScenesToTcl(final List<Scene> scenes)
	{
		// A null or empty list only shows a notice; no dialog or thread is started.
		if(scenes == null || scenes.size() == 0)
		{
			Toast.makeText(getApplicationContext(), R.string.tcl_push_notice_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The dialog is made once and reused across pushes, and show is skipped while it is
		// already visible.
		if(loadingDialog == null)
		     loadingDialog = createWaitingDialog(getString(R.string.public_waiting));
		if(!loadingDialog.isShowing())
			loadingDialog.show();
		
		// The push runs on its own thread; ScenePushTask receives this activity and the scene
		// list.
		new Thread(new ScenePushTask(this, scenes)).start();
		
	}
	
	/**
	 * 删除场景的确认对话框
	 * @param scene
	 */
	void confirmDeleteScene(final Scene scene)
	{
		 // This only asks for confirmation; the deletion is left to SceneDeleteConfirmListener,
		 // which receives this activity and the scene. The message is the scene name placed
		 // between two string resources.
		 CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		 
		 dialogBuilder.setIcon(android.R.drawable.stat_sys_warning);
		 dialogBuilder.setTitle(R.string.public_dialog_tittle_alarm);
		 dialogBuilder.setMessage(getString(R.string.SceneActivity_notice_delete_scene_confirm_part_one) + 
				 scene.getName() 
				 + getString(R.string.SceneActivity_notice_delete_scene_confirm_part_two));
		 
		 dialogBuilder.setPositiveButton(okText, new SceneDeleteConfirmListener(this, scene));
		 
		dialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener()
		{  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) 
		    {  
				dialog.dismiss(); 		
			}  
		});
		 
		CustomDialog customDlg = dialogBuilder.create();
		 
		 customDlg.show();
	}
	
	/**
	 * 显示重命名对话框
	 */
	private void showRenameDialog(final Scene scene, final Bitmap curScreenshot)
	{
 		 CustomDialog.Builder renameBuilder = new CustomDialog.Builder(this);
 		 
 		renameBuilder.setIcon(android.R.drawable.ic_menu_info_details);
 		renameBuilder.setTitle(R.string.SceneActivity_menu_rename_scene);
		 
		 ReNameSceneView renameView =  new ReNameSceneView(this, null);
		 
		 // ReNameSceneView supplies the image, the old-name text and the new-name field; the
		 // screenshot shown may be null.
		 ImageView imageView = renameView.getImgView_rename_scene_img();
		 imageView.setImageBitmap(curScreenshot); 
		 
		 renameView.getTxtView_rename_scene_old_name().setText(scene.getName());
		 final EditText editText = renameView.getEdit_rename_scene_new_name();

		 renameBuilder.setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener()
		 {  
		   @Override  
		   public void onClick(DialogInterface dialog, int which)  
		   {  
			    // Blank or whitespace-only names are refused with a toast. A valid name goes on to
			    // a second confirmation rather than being applied here, and it is passed
			    // untrimmed.
			    String newName = editText.getText().toString();
		         if((newName != null) && (newName.trim().length()>0))
		         {
		        	 confirmRename(scene, newName);
		         }
		         else
		         {
		        	 Toast.makeText(getApplicationContext(), R.string.SceneActivity_notice_plase_input_new_name, Toast.LENGTH_SHORT).show();
		         }
		       
		   }  
		});
		 renameBuilder.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener()
		{  
		    @Override  
		    public void onClick(DialogInterface dialog, int which)  
		    {  
		    	dialog.dismiss();  
		   }  
		});
		renameBuilder.setView(renameView);	 
		CustomDialog customDlg = renameBuilder.create();
		customDlg.show();
	}
	
	private void confirmRename(final Scene scene, String newName)
	{
		//显示确认对话框
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		//定义确认对话框
		dialogBuilder.setIcon(android.R.drawable.stat_sys_warning);
		dialogBuilder.setTitle(R.string.public_dialog_tittle_notice);
		// The message starts and ends with a newline, framing the new name.
		dialogBuilder.setMessage("\n" +
			getString(R.string.SceneActivity_SceneActivity_notice_rename_scene_new_name) 
			      + newName + "\n");
		
		// The rename itself is done by SceneRenameConfirmListener, which receives this activity,
		// the scene and the new name.
		dialogBuilder.setPositiveButton(okText, new SceneRenameConfirmListener(this, scene, newName));
		
		dialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener()
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  
				dialog.dismiss(); 		
			
			}  
		});
		CustomDialog customDlg = dialogBuilder.create();
		
		customDlg.show();
	}
	
	private void registerFpReceiver()
	{
		fpReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Only the availability-change action is handled; the button is shown or hidden by
				// asking TclFpManager again rather than by reading the intent.
				if("com.ixtetro.tclfp.action.ACTION_FP_AVAILABILITY_CHANGED".equals(intent.getAction()))
				{
					if(TclFpManager.getManager(getApplicationContext()).isAccessoryAvailable())
					{
						pushTclButton.setVisibility(View.VISIBLE);
					}
					else
					{
						pushTclButton.setVisibility(View.GONE);
					}
				}
			}
		};
		// The filter matches only the action checked in onReceive, and the receiver is kept in
		// fpReceiver so onDestroy can unregister it.
		IntentFilter filter = new IntentFilter("com.ixtetro.tclfp.action.ACTION_FP_AVAILABILITY_CHANGED");
	    registerReceiver(fpReceiver, filter); 
	}	
}
