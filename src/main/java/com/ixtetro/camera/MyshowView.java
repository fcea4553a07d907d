/*
 * The number wheel of the camera timer pickers: a NumberPicker whose current item is the number
 * it shows, from its minimum (0 here) up to its maximum.
 */
package com.ixtetro.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class MyshowView extends NumberPicker {

    public MyshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
