/*
 * A remote laid out as its keys: each key with a place (its first KeyPosition: row, column and
 * size in cells of the layout grid) is a KeyView on a scrolling board in the remote's skin.
 * NORMAL: a tap on the favourite, number or custom key asks the page for its dialog (MessageID),
 * a long press on one of them asks for the options menu, a long press on a camera's shutter opens
 * its timer (CameraSelectActivity), a tap on any other key sends its codes
 * through the page's service and posts MessageID.SEND_RC_SUC with the remote. EDIT: keys are
 * dragged to other cells; saveRelayout stores the new places, cancelRelayout puts the old ones
 * back.
 */
package com.elnotra.view.remotelayout;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.elnotra.database.DataBaseManager;
import com.elnotra.sliding.BaseSlidingFragmentActivity;
import com.elnotra.util.ScreenMetrics;
import com.ixtetro.camera.CameraSelectActivity;
import com.ixtetro.icontrol.MessageID;
import com.ixtetro.icontrol.entity.remote.Infrared;
import com.ixtetro.icontrol.entity.remote.KeyType;
import com.ixtetro.icontrol.entity.remote.Remote;
import com.ixtetro.icontrol.entity.remote.RemoteKey;
import com.ixtetro.icontrol.entity.remote.RemoteStyle;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.model.remote.KeyPosition;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RemoteLayout extends ScrollView
{
	public enum RemoteLayoutState
	{
		NORMAL, EDIT
	}

	private static final int GRID_COLUMNS = 24;

	protected final Remote remote;
	protected final Handler handler;
	private final FrameLayout board;
	private final int cellSize;
	private final BaseSlidingFragmentActivity.Service service;
	private RemoteLayoutState state = RemoteLayoutState.NORMAL;
	/**
	 * Each key's places from before editing started; null while not editing. The keys edit copies,
	 * as the places read from a model's template are shared with other remotes.
	 */
	private Map<RemoteKey, List<KeyPosition>> oldPositions;

	public RemoteLayout(Context context, Remote remote, Handler handler)
	{
		super(context);
		this.remote = remote;
		this.handler = handler;
		service = ((BaseSlidingFragmentActivity) context).new Service();
		cellSize = ScreenMetrics.getScreenAdapter().getLayoutCellWidth();
		board = new FrameLayout(context);
		addView(board, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setBackgroundResource(RemoteStyle.getStyle(remote.getStyle()) == RemoteStyle.black ? R.color.remote_black_bg : R.color.remote_white_bg);
	}

	public Remote getLayoutedRemote()
	{
		return remote;
	}

	public void display()
	{
		board.removeAllViews();
		if (remote.getKeys() == null)
			return;
		for (RemoteKey key : remote.getKeys())
		{
			if (key.getPositions() == null || key.getPositions().isEmpty())
				continue;
			KeyView keyView = new KeyView(getContext());
			keyView.setRemote(remote);
			keyView.setStyle(RemoteStyle.getStyle(remote.getStyle()));
			keyView.setKey(key);
			keyView.setOnClickListener(keyClickListener);
			keyView.setOnLongClickListener(keyLongClickListener);
			keyView.setOnTouchListener(keyDragListener);
			board.addView(keyView, placeOf(key.getPositions().get(0)));
		}
	}

	public void destroy()
	{
		board.removeAllViews();
	}

	public void setRemoteLayoutState(RemoteLayoutState state)
	{
		if (state == RemoteLayoutState.EDIT && oldPositions == null && remote.getKeys() != null)
		{
			oldPositions = new IdentityHashMap<RemoteKey, List<KeyPosition>>();
			for (RemoteKey key : remote.getKeys())
			{
				oldPositions.put(key, key.getPositions());
				if (key.getPositions() != null)
					key.setPositions(copyOf(key.getPositions()));
			}
		}
		this.state = state;
	}

	public void saveRelayout()
	{
		oldPositions = null;
		DataBaseManager.getDataBaseManager().saveRelayout(remote);
	}

	public void cancelRelayout()
	{
		if (oldPositions != null)
		{
			for (Map.Entry<RemoteKey, List<KeyPosition>> entry : oldPositions.entrySet())
				entry.getKey().setPositions(entry.getValue());
			oldPositions = null;
		}
		display();
	}

	/**
	 * The codes a tap on the key sends.
	 */
	protected List<Infrared> fetchInfrareds(RemoteKey key)
	{
		return key.getInfrareds();
	}

	private FrameLayout.LayoutParams placeOf(KeyPosition position)
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(position.getSize() * cellSize, position.getSize() * cellSize);
		params.leftMargin = position.getClmn() * cellSize;
		params.topMargin = position.getRow() * cellSize;
		return params;
	}

	private static List<KeyPosition> copyOf(List<KeyPosition> positions)
	{
		List<KeyPosition> copies = new ArrayList<KeyPosition>();
		for (KeyPosition position : positions)
		{
			copies.add(position.copy());
		}
		return copies;
	}

	private final View.OnClickListener keyClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (state != RemoteLayoutState.NORMAL)
				return;
			RemoteKey key = ((KeyView) v).getKey();
			if (key.getKeyType() == KeyType.Favorites)
				handler.sendEmptyMessage(MessageID.DISPLAY_FAV_CHANNEL);
			else if (key.getKeyType() == KeyType.Numbers)
				handler.sendEmptyMessage(MessageID.DISPLAY_NUMBER_KEYS);
			else if (key.getKeyType() == KeyType.Custom)
				handler.sendEmptyMessage(MessageID.DISPLAY_CUSTOM_KEYS);
			else
				send(fetchInfrareds(key));
		}
	};

	private final View.OnLongClickListener keyLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			KeyType type = ((KeyView) v).getKey().getKeyType();
			if (state == RemoteLayoutState.NORMAL && type == KeyType.shutter_one)
			{
				getContext().startActivity(new Intent(getContext(), CameraSelectActivity.class).putExtra("intent_params_selected_remote_id", remote.getId()));
				return true;
			}
			if (state != RemoteLayoutState.NORMAL || (type != KeyType.Favorites && type != KeyType.Numbers && type != KeyType.Custom))
				return false;
			Intent intent = new Intent("intent_action_feature_key_clicked");
			intent.putExtra(BaseSlidingFragmentActivity.INTENT_DATA_CMD, BaseSlidingFragmentActivity.INTENT_DATA_LONG);
			getContext().sendBroadcast(intent);
			return true;
		}
	};

	/**
	 * While editing, a key follows the finger and then snaps to the nearest cell inside the grid.
	 */
	private final View.OnTouchListener keyDragListener = new View.OnTouchListener()
	{
		private float downX, downY;
		private int downLeft, downTop;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (state != RemoteLayoutState.EDIT)
				return false;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				requestDisallowInterceptTouchEvent(true);
				downX = event.getRawX();
				downY = event.getRawY();
				downLeft = params.leftMargin;
				downTop = params.topMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				params.leftMargin = downLeft + (int) (event.getRawX() - downX);
				params.topMargin = downTop + (int) (event.getRawY() - downY);
				v.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				KeyPosition position = ((KeyView) v).getKey().getPositions().get(0);
				int clmn = Math.round((float) (downLeft + (int) (event.getRawX() - downX)) / cellSize);
				int row = Math.round((float) (downTop + (int) (event.getRawY() - downY)) / cellSize);
				position.setClmn(Math.max(0, Math.min(GRID_COLUMNS - position.getSize(), clmn)));
				position.setRow(Math.max(0, row));
				Logger.d("RemoteLayout", "relayout.......key=" + position.getKey_id() + " row=" + position.getRow() + " clmn=" + position.getClmn());
				v.setLayoutParams(placeOf(position));
				break;
			}
			return true;
		}
	};

	/**
	 * Sends through the page's device service; a sent key is reported to the page, and a send
	 * without a device is left to the page's no-device header.
	 */
	private void send(List<Infrared> infrareds)
	{
		if (infrareds == null || infrareds.isEmpty())
			return;
		service.sendIR(remote, infrareds, new BaseSlidingFragmentActivity.SendIrListener()
		{
			@Override
			public void onSent()
			{
				handler.obtainMessage(MessageID.SEND_RC_SUC, remote).sendToTarget();
			}

			@Override
			public void onError(String msg)
			{
				Logger.w("RemoteLayout", "send.......not sent: " + msg);
			}
		});
	}
}
