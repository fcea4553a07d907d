/*
 * Handles the no button of the ask dialog. It records the tested key as wrong and tests the next
 * candidate through goNextKey. When needLoadMore
 * agrees, it builds a cloned KeyMatchCondition with wrong marks for the first key of each
 * remaining candidate and requests a fresh exact-match load with it.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.elnotra.util.ClickUtil;
import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.entity.KeyMatchCondition;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.log.Logger;

class NoClickListener implements View.OnClickListener
{
   

	final ExactMatchRemoteActivity activity;
	private final RemoteKey key;

			NoClickListener( ExactMatchRemoteActivity activity, RemoteKey key )
			{
				this.activity = activity;
				this.key = key;
			}
			

			@Override
			public void onClick(View v) 
			{
				if( ClickUtil.isFastDoubleClick() )
				{
					Logger.e( "ExactMatchRemoteActivity", "BtnNoOnclickListener...........快速点击，不处理" );
					return;
				}
				if( activity.askDialogView.isDoing() )
				{}
				else
				{
					activity.askDialogView.setDoing( true );
					activity.goNextKey( key );
					if( activity.needLoadMore() )
					{
						// Cloning leaves activity.pageInfo untouched, so these extra marks go only
						// into this one request.
						KeyMatchCondition morePageInfo = activity.mPageInfo.clone();
						Logger.d( "ExactMatchRemoteActivity", "BtnNoOnclickListener.........morePageInfo = " + 
								JsonUtils.toJSONString( morePageInfo ) );
						// Starts at curMatchedIndex, so earlier candidates are not marked; a
						// negative index skips every pass, and keyless candidates are skipped. At
						// index 2 of five candidates, the first keys of remotes 2, 3 and 4 are
						// marked.
						for( int i = activity.curMatchedIndex; i < activity.matchingRemotes.size(); ++i )
						{
							if( activity.curMatchedIndex < 0 )
								continue;
							Remote remote = activity.matchingRemotes.get( i );	
							if( remote == null || remote.getKeys() == null || remote.getKeys().size() <= 0 )
								continue;
							RemoteKey key = remote.getKeys().get( 0 );
							activity.addWrongMarks( morePageInfo, key );
						}
						
						Logger.v( "ExactMatchRemoteActivity", "BtnNoOnclickListener.........morePageInfo = " + JsonUtils.toJSONString( morePageInfo ) );
						activity.doLoadExactMatchedRemotes( morePageInfo, true );
	
					}
				}
				// Reached on every path except a fast double click.
				activity.askDialogView.setDoing( false );
			}
}
