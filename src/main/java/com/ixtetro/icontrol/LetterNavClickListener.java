/*
 * Scrolls the brand list to the position the adapter gives for the tapped letter, shows that
 * letter in a toast and highlights the tapped letter view.
 */
package com.ixtetro.icontrol;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotra.view.BrandAdapter;
import com.starone.icontrol.R;

	class LetterNavClickListener implements View.OnClickListener {
		
		final BrandSelectActivity activity;
		private final TextView tv;

		@Override
		public void onClick(View arg0) {
			String strletter = tv.getText().toString();
			Toast.makeText(activity, strletter, Toast.LENGTH_SHORT).show();
			char cLetter = '0';
			// Only the first character is used. An empty label skips the scroll but still updates
			// the highlight below.
			if (strletter != null && !strletter.equals("")) {
				cLetter = strletter.charAt(0);
				if (activity.brandListView.getAdapter() != null) {
					BrandAdapter adapter = (BrandAdapter) activity.brandListView.getAdapter();
					activity.brandListView.setSelection(adapter.getFlagPosition(cLetter));
				}
			}
			// Every letter view is reset to the normal style before the tapped one is restyled, so
			// only one stays highlighted.
			for (TextView letterView : activity.letterViews) {
				letterView.setTextAppearance(activity, R.style.letterNavStyle);
			}
			tv.setTextAppearance(activity, R.style.letterNavStyle_selected);
		}

		LetterNavClickListener(BrandSelectActivity activity,
				TextView view) {
			this.activity = activity;
			tv = view;
		}
	}
