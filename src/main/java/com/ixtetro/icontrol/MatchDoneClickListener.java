/*
 * Handles the done button by running loadMatchedRemote on the activity, with no state of its
 * own.
 */
package com.ixtetro.icontrol;

import android.view.View;

class MatchDoneClickListener implements View.OnClickListener {
    final ExactMatchRemoteActivity activity;
				
				
				MatchDoneClickListener( ExactMatchRemoteActivity activity )
				{
					this.activity = activity;
				}
						
						
			@Override
			public void onClick(View v) 
			{	
				activity.loadMatchedRemote();
			}
}
