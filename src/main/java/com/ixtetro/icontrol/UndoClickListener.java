/*
 * Steps the exact-match flow back one key type. It moves pageInfo's next key toward the start of
 * matchableKeyTypes and removes the marks recorded for the affected key types. It then returns to
 * matching (Done off, its notice hidden), posts 3002 so the handler refreshes the state views,
 * and reloads candidates for the rolled-back condition.
 */
package com.ixtetro.icontrol;

import android.view.View;

import com.ixtetro.icontrol.log.JsonUtils;
import com.ixtetro.icontrol.log.Logger;
import com.starone.icontrol.R;

class UndoClickListener implements View.OnClickListener {
			
        	final ExactMatchRemoteActivity activity;
		
				UndoClickListener( ExactMatchRemoteActivity activity )
				{
					this.activity = activity;
				}
				
			
				@Override
				public void onClick(View v) 
				{
					
					
	                Logger.e( "ExactMatchRemoteActivity", "btn_exact_match_undo...onClick...........执行撤销....pageInfo = " 
	                	+ JsonUtils.toJSONString( activity.mPageInfo ) );
	                // A next key of -1 means every key type has been used, so undo reopens the
	                // last one: with types [A, B, C], C's marks are removed and C becomes the next
	                // key.
	                if( activity.mPageInfo.getNext_key() == -1 )
	                {
	                	int last_key = activity.matchableKeyTypes.get( activity.matchableKeyTypes.size()-1 ).value();
	                    activity.removeMarksForKeyType( last_key );
	                	activity.mPageInfo.setNext_key( last_key );
	                }
	                else
	                {
	                	// Searches from the end for the entry equal to the next key; the entry at
	                	// index 0 has no predecessor, so when the next key is the first type,
	                	// pageInfo is left unchanged.
	                	for( int i = activity.matchableKeyTypes.size()-1; i >= 0; --i )
	                	{
	                		if( activity.matchableKeyTypes.get( i ).value() == activity.mPageInfo.getNext_key() && i >= 1 )
	                		{	                			
	                			int pre_key = activity.matchableKeyTypes.get( i - 1 ).value();
	                			activity.removeMarksForKeyType( pre_key );
	                			activity.removeMarksForKeyType( activity.mPageInfo.getNext_key() );
	                			activity.mPageInfo.setNext_key( pre_key );
	                			break;
	                		}	                			
	                	}
	                	
	                }
	                Logger.i( "ExactMatchRemoteActivity", "btn_exact_match_undo...onClick...........执行撤销....后pageInfo = " 
	                	+ JsonUtils.toJSONString( activity.mPageInfo ) );
	                activity.matchState = ExactMatchRemoteActivity.MatchState.MATCHING;
	                activity.findViewById( R.id.btn_match_done ).setEnabled( false );
	                activity.findViewById( R.id.txtview_exact_match_done_notice ).setVisibility( View.GONE );
	                // 3002 is the one message the handler handles without closing the loading
	                // dialog, so a dialog showing for the load started right after stays open.
	                activity.matchHandler.sendMessage(activity.matchHandler.obtainMessage( 3002 ));
	                activity.loadExactMatchRemotes();
					
				}
}
