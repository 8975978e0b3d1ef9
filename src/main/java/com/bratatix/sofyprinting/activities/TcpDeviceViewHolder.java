/*
 * Binds one row of the TCP device list to a TcpDeviceEntry. setup finds the name, status and
 * retest views and wires their clicks. bind shows the entry's label and tints the status indicator
 * by its test state. A click on a row set up with position 0 reports the entry's address to the
 * activity's listener, if there is one, and closes the screen. The retest listener reads
 * holder.device, so it sees whatever bind last stored.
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
import printing.TcpTestState;
import app.adapters.ItemBinder;
import com.bratatix.loomis.R;

public class TcpDeviceViewHolder extends ItemBinder<TcpDeviceEntry> implements View.OnClickListener {
	final TcpDeviceListActivity activity;
	TextView nameView;
	View statusView;
	Button retestButton;
	int position;
	TcpDeviceEntry device;
	
	@Override
	public int getViewTypeCount(){
		return 2;
	}
	
	@Override
	public void setup(Context context, View view, int position){
		this.position = position;
		nameView = (TextView) view.findViewById(R.id.nameText);
		statusView = view.findViewById(R.id.statusIndicator);
		retestButton = (Button)view.findViewById(R.id.retestButton);
		view.setOnClickListener(this);
		retestButton.setOnClickListener(new TcpRetestListener(this) );
		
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
	public void bind(int flags, TcpDeviceEntry device){
		this.device = device;
		this.nameView.setText(device.label);
		TcpTestState state = device.state;
		// mutate() gives this view its own drawable state, so the tint does not spread to other
		// views that share the background; any other state keeps the previous tint.
		if (state == TcpTestState.NOT_TESTED){
			this.statusView.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
		}else if (state == TcpTestState.QUEUED_FOR_TESTING){
			this.statusView.getBackground().mutate().setColorFilter(0xFFFFDD00, PorterDuff.Mode.SRC_ATOP);
		}else if (state == TcpTestState.TESTING){
			this.statusView.getBackground().mutate().setColorFilter(0xFFFFAA00, PorterDuff.Mode.SRC_ATOP);
		}else if (state == TcpTestState.TESTED_FAILURE){
			this.statusView.getBackground().mutate().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		}else if (state == TcpTestState.TESTED_SUCCESS){
			this.statusView.getBackground().mutate().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
		}
	}

	@Override
	public int getItemViewType(int flags, TcpDeviceEntry device){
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

	public TcpDeviceViewHolder(TcpDeviceListActivity activity) {
		super();
		this.activity = activity;
	}
}
