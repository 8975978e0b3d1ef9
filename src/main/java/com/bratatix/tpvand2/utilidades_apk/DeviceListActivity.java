package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratatix.loomis.R;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices and, after the scan button, the ones discovery finds
 * (BluetoothDeviceReceiver). A picked device comes back as the result, its MAC address under
 * EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    ArrayAdapter<String> newDevicesAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private final BluetoothDeviceReceiver receiver = new BluetoothDeviceReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_device_list);
        setResult(RESULT_CANCELED);
        ArrayAdapter<String> pairedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        newDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView paired = (ListView) findViewById(R.id.paired_devices);
        paired.setAdapter(pairedAdapter);
        paired.setOnItemClickListener(this::onDeviceClick);
        ListView found = (ListView) findViewById(R.id.new_devices);
        found.setAdapter(newDevicesAdapter);
        found.setOnItemClickListener(this::onDeviceClick);
        findViewById(R.id.scan_button).setOnClickListener(v -> startDiscovery());

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = bluetoothAdapter != null ? bluetoothAdapter.getBondedDevices() : null;
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                pairedAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
        if (pairedAdapter.getCount() == 0) {
            pairedAdapter.add("NINGUN DISPOSITIVO EMPAREJADO");
        }
    }

    private void startDiscovery() {
        if (bluetoothAdapter == null) {
            return;
        }
        setProgressBarIndeterminateVisibility(true);
        setTitle("BUSCANDO DISPOSITIVOS...");
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    /** A row is "name\naddress"; the 17 characters at its end are the address. */
    private void onDeviceClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        String text = (String) parent.getItemAtPosition(position);
        if (text == null || !text.contains("\n") || text.length() < 17) {
            return;
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_DEVICE_ADDRESS, text.substring(text.length() - 17));
        setResult(RESULT_OK, data);
        finish();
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
