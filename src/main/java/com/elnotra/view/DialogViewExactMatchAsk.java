/*
 * The body of the exact-match question "did the appliance answer?": the question and three
 * buttons, try again, no and yes. doing is set by a button's listener while it works, so that
 * another tap meanwhile is ignored.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.starone.icontrol.R;

public class DialogViewExactMatchAsk extends LinearLayout {

    private final TextView noticeView;
    private boolean doing;

    public DialogViewExactMatchAsk(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_dialog_view_exact_match_ask, this, true);
        noticeView = (TextView) findViewById(R.id.txtview_exact_match_ask_notice);
    }

    public void setNotice(String notice) {
        noticeView.setText(notice);
    }

    public void setBtnTryAgainOnclickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_exact_match_try_again).setOnClickListener(listener);
    }

    public void setBtnNoOnclickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_exact_match_no).setOnClickListener(listener);
    }

    public void setBtnYesOnclickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_exact_match_yes).setOnClickListener(listener);
    }

    public boolean isDoing() {
        return doing;
    }

    public void setDoing(boolean doing) {
        this.doing = doing;
    }
}
