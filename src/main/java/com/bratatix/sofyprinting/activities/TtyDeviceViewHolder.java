/*
 * Binds one row of the Tty device list to a TtyDeviceEntry. setup finds the name, status and
 * retest views and wires their clicks. bind shows the entry's label and tints the status indicator
 * by its test state. A click on a row set up with position 0 reports the entry's address to the
 * activity's listener, if there is one, and closes the screen. The retest button queues a test of
 * whatever entry bind last stored.
 */
package com.bratatix.sofyprinting.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.theme.ViewStyler;
import printing.TtyTestState;
import app.adapters.ItemBinder;
import com.bratatix.loomis.R;

public class TtyDeviceViewHolder extends ItemBinder<TtyDeviceEntry> implements View.OnClickListener {
	final TtyDeviceListActivity activity;
	TextView nameView;
	View statusView;
	Button retestButton;
	int position;
	TtyDeviceEntry device;
	
	@Override
	public int getViewTypeCount(){
		return 2;
	}
	
	@Override
	public void setup(Context context, View view, int position){
		nameView = (TextView) view.findViewById(R.id.nameText);
		statusView = view.findViewById(R.id.statusIndicator);
		retestButton = (Button)view.findViewById(R.id.retestButton);
		this.position = position;
		view.setOnClickListener(this);
		retestButton.setOnClickListener(new TtyRetestListener(this) );
		
		ViewStyler.styleView(view);
		// Position 1 styles a header: the name is bold and status and retest are hidden. onClick
		// ignores this row because only position 0 selects.
		if (position == 1){
			nameView.setTypeface(Typeface.DEFAULT_BOLD);
			statusView.setVisibility(View.GONE);
			retestButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void bind(int flags, TtyDeviceEntry device){
		this.device = device;
		this.nameView.setText(device.label);
		TtyTestState state = device.state;
		// mutate() gives this view its own drawable state, so the tint does not spread to other
		// views that share the background; any other state keeps the previous tint.
		if (state == TtyTestState.NOT_TESTED){
			this.statusView.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
		}else if (state == TtyTestState.QUEUED_FOR_TESTING){
			this.statusView.getBackground().mutate().setColorFilter(0xFFFFDD00, PorterDuff.Mode.SRC_ATOP);
		}else if (state == TtyTestState.TESTING){
			this.statusView.getBackground().mutate().setColorFilter(0xFFFFAA00, PorterDuff.Mode.SRC_ATOP);
		}else if (state == TtyTestState.TESTED_FAILURE){
			this.statusView.getBackground().mutate().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		}else if (state == TtyTestState.TESTED_SUCCESS){
			this.statusView.getBackground().mutate().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
		}
	}

	@Override
	public int getItemViewType(int flags, TtyDeviceEntry device){
		return 0;
	}

	@Override
	public void onClick(View v){
		if (position == 0){
			if (activity.listener != null){
				activity.listener.onDeviceSelected(device.address);
			}
			activity.finish();
		}
	}

	public TtyDeviceViewHolder(TtyDeviceListActivity activity) {
		super();
		this.activity = activity;
	}
}
