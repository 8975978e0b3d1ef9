package com.bratatix.sofyprinting.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Set;

import app.picker.SelectionListener;
import app.ui.theme.ViewStyler;
import com.bratatix.loomis.R;
import util.IntentExtras;

/**
 * Lists the paired Bluetooth devices and, after the scan button, the ones discovery finds. A
 * picked row reports its MAC address to the listener; closing with back reports a cancel.
 */
public class BluetoothDeviceListActivity extends AppCompatActivity {
	private static IntentExtras extras = new IntentExtras();

	public synchronized static void start(Context context, SelectionListener listener) {
		Intent i = new Intent(context, BluetoothDeviceListActivity.class);
		extras.put(i, "listener", listener);
		context.startActivity(i);
	}

	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> devicesAdapter;
	ArrayAdapter<String> pairedAdapter;
	SelectionListener listener;
	private final BluetoothDiscoveryReceiver receiver = new BluetoothDiscoveryReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_device_list);
		ViewStyler.styleActivity(this);
		setResult(RESULT_CANCELED);
		listener = (SelectionListener) extras.get(getIntent(), "listener");

		Button scanButton = findViewById(R.id.scan_button);
		scanButton.setOnClickListener(new BluetoothScanClickListener(this));

		pairedAdapter = new ArrayAdapter<>(this, R.layout.basic_spinner_item);
		devicesAdapter = new ArrayAdapter<>(this, R.layout.basic_spinner_item);
		ListView pairedList = findViewById(R.id.paired_devices);
		pairedList.setAdapter(pairedAdapter);
		pairedList.setOnItemClickListener(new BluetoothItemClickListener(this));
		ListView newList = findViewById(R.id.new_devices);
		newList.setAdapter(devicesAdapter);
		newList.setOnItemClickListener(new BluetoothItemClickListener(this));

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> paired = bluetoothAdapter != null ? bluetoothAdapter.getBondedDevices() : null;
		if (paired != null) {
			for (BluetoothDevice device : paired) {
				pairedAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		}
		if (pairedAdapter.getCount() == 0) {
			pairedAdapter.add(getString(R.string.noDevicesFound));
		}
	}

	/** Starts a new discovery; what it finds arrives at BluetoothDiscoveryReceiver. */
	void doDiscovery() {
		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.scanningDevicesTitle);
		devicesAdapter.clear();
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}

	@Override
	public void onBackPressed() {
		if (listener != null) {
			listener.onCancel();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		unregisterReceiver(receiver);
	}
}
