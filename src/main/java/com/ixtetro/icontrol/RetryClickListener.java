/*
 * Handles the retry button by re-running loadMatchedRemote on the activity, with no state of its
 * own.
 */
package com.ixtetro.icontrol;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ExactMatchRemoteActivity activity;
				
				
				RetryClickListener( ExactMatchRemoteActivity activity )
				{
					this.activity = activity;
				}
						
						
			@Override
			public void onClick(View v) 
			{	
				activity.loadMatchedRemote();
			}
}
