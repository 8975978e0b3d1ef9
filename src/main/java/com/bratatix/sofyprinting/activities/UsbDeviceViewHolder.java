/*
 * Binds one row of the USB printer list to a UsbDeviceEntry. setup finds the name, status and
 * retest views and wires their clicks. bind shows the label and tints the status indicator by test
 * state. A click on a row set up with position 0 reports the entry's address to the activity's
 * listener, if there is one, and closes the screen. The retest button queues the entry bind last
 * stored through UsbRetestListener.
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
import printing.UsbTestState;
import app.adapters.ItemBinder;
import com.bratatix.loomis.R;

public class UsbDeviceViewHolder extends ItemBinder<UsbDeviceEntry> implements View.OnClickListener {
	final UsbDeviceListActivity activity;
	TextView nameView;
	View statusView;
	Button retestButton;
	int position;
	UsbDeviceEntry device;
	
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
		retestButton.setOnClickListener(new UsbRetestListener(this) );
		
		ViewStyler.styleView(view);
		
		// initAdapter sets up the header view with position 1: the name is bold, status and retest
		// are hidden, and its clicks do nothing because only position 0 selects.
		if (position == 1){
			nameView.setTypeface(Typeface.DEFAULT_BOLD);
			statusView.setVisibility(View.GONE);
			retestButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void bind(int flags, UsbDeviceEntry device){
		this.device = device;
		this.nameView.setText(device.label);
		UsbTestState state = device.state;
		// mutate() gives this view its own drawable state, so the tint does not spread to other
		// views that share the background; any other state keeps the previous tint.
		if (state == UsbTestState.NOT_TESTED){
			this.statusView.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
		}else if (state == UsbTestState.QUEUED_FOR_TESTING){
			this.statusView.getBackground().mutate().setColorFilter(0xFFFFDD00, PorterDuff.Mode.SRC_ATOP);
		}else if (state == UsbTestState.TESTING){
			this.statusView.getBackground().mutate().setColorFilter(0xFFFFAA00, PorterDuff.Mode.SRC_ATOP);
		}else if (state == UsbTestState.TESTED_FAILURE){
			this.statusView.getBackground().mutate().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		}else if (state == UsbTestState.TESTED_SUCCESS){
			this.statusView.getBackground().mutate().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
		}
	}

	@Override
	public int getItemViewType(int flags, UsbDeviceEntry device){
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

	public UsbDeviceViewHolder(UsbDeviceListActivity activity) {
		super();
		this.activity = activity;
	}
}
