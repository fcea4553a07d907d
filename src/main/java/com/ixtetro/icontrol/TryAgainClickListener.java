/*
 * Handles the try-again button by sending the one remote's key as a test through sendTestKey.
 * It ignores fast double clicks, and uses askDialogView's doing flag to skip clicks made while a
 * send is in progress.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.util.ClickUtil;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.log.Logger;

class TryAgainClickListener implements View.OnClickListener {
        	final ExactMatchRemoteActivity activity;
			private final Remote matchedRemote;
			private final RemoteKey key;
		
				TryAgainClickListener( ExactMatchRemoteActivity activity, Remote matchedRemote, RemoteKey key )
				{
					this.activity = activity;
					this.matchedRemote = matchedRemote;
					this.key = key;
				}
						
						
				@Override
				public void onClick(View v) 
				{
					// A fast double click returns before the reset below, so the flag keeps its
					// value.
					if( ClickUtil.isFastDoubleClick() )
					{
						Logger.e( "ExactMatchRemoteActivity", "BtnYesOnclickListener...........快速点击，不处理" );
						return;
					}
					else if( activity.askDialogView.isDoing() )
					{
					}
					else
					{
						activity.askDialogView.setDoing( true );
						activity.sendTestKey( matchedRemote, key );
					}
					// Cleared on both remaining paths, so the flag blocks only clicks that arrive
					// while sendTestKey is running.
					activity.askDialogView.setDoing( false );
				}
}
