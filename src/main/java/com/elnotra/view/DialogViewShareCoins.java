/*
 * The form of the share-coins dialog: gold coins, silver coins and the e-mail of the user they go
 * to. checkInput tells the user what is wrong and answers false until the form can be sent.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.starone.icontrol.R;

public class DialogViewShareCoins extends LinearLayout
{
	private final EditText goldCoinsEdit;
	private final EditText silverCoinsEdit;
	private final EditText emailEdit;

	public DialogViewShareCoins(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_dialog_view_share_coins, this, true);
		goldCoinsEdit = (EditText) findViewById(R.id.edittext_share_gold_coins);
		silverCoinsEdit = (EditText) findViewById(R.id.edittext_share_silver_coins);
		emailEdit = (EditText) findViewById(R.id.edittext_share_email);
	}

	/**
	 * True when some coins are given and the e-mail looks like one (text@text).
	 */
	public boolean checkInput()
	{
		if (getShareGoldCoins() + getShareSilverCoins() <= 0)
		{
			Toast.makeText(getContext(), R.string.user_share_coins_input_no_coins, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (getEmail().indexOf('@') <= 0)
		{
			Toast.makeText(getContext(), R.string.user_share_coins_input_email_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public int getShareGoldCoins()
	{
		return count(goldCoinsEdit);
	}

	public int getShareSilverCoins()
	{
		return count(silverCoinsEdit);
	}

	public String getEmail()
	{
		return emailEdit.getText().toString().trim();
	}

	/**
	 * The field's number; an empty field is none (the fields take digits only).
	 */
	private static int count(EditText edit)
	{
		String text = edit.getText().toString().trim();
		return text.length() == 0 ? 0 : Integer.parseInt(text);
	}
}
