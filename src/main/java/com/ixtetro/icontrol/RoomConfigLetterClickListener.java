/*
 * A tap on a letter of the channel-number screen's letter bar: the list goes to its first channel
 * with that letter, and the bar shows the letter now on top.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.TextView;

import com.elnotra.view.ChannelNumAdapter;

class RoomConfigLetterClickListener implements View.OnClickListener {

    private final RoomlConfigChannelNumActivity activity;
    private final TextView letterView;

    RoomConfigLetterClickListener(RoomlConfigChannelNumActivity activity, TextView letterView) {
        this.activity = activity;
        this.letterView = letterView;
    }

    @Override
    public void onClick(View v) {
        if (activity.channelListView == null || activity.channelListView.getAdapter() == null)
            return;
        ChannelNumAdapter adapter = (ChannelNumAdapter) activity.channelListView.getAdapter();
        String letter = letterView.getText().toString();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (letter.equals(adapter.getLetter(i, i))) {
                activity.channelListView.setSelection(i);
                activity.highlightLetter();
                return;
            }
        }
    }
}
