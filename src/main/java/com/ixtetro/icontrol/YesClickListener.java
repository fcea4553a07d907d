/*
 * Handles the yes button of the ask dialog. It records the key as working through addOkKey,
 * requests the next exact-match load and closes the dialog. Fast double clicks and askDialogView's
 * doing flag guard against repeats.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.util.ClickUtil;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.log.Logger;

class YesClickListener implements View.OnClickListener {
      final ExactMatchRemoteActivity activity;
	private final RemoteKey key;
		
				YesClickListener( ExactMatchRemoteActivity activity, RemoteKey key )
				{
					this.activity = activity;
					this.key = key;
				}
		
		
				@Override
				public void onClick(View v) 
				{
					
					if( ClickUtil.isFastDoubleClick() )
					{
						Logger.e( "ExactMatchRemoteActivity", "BtnYesOnclickListener...........快速点击，不处理" );
						return;
					}
					else if( activity.askDialogView.isDoing() )
					{}
					else
					{
						activity.askDialogView.setDoing( true );
						activity.addOkKey( key );
						// The load is requested before the dialog is dismissed; a fast double
						// click skips both and leaves the dialog open.
						activity.loadExactMatchRemotes();
						activity.askDialog.dismiss();
					}
					activity.askDialogView.setDoing( false );
				}
}
