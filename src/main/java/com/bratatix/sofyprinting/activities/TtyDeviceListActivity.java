package com.bratatix.sofyprinting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.ItemAdapter;
import app.core.UiThread;
import app.log.ErrorLog;
import app.ui.theme.ViewStyler;
import app.util.TextUtils2;
import com.bratatix.loomis.R;
import printing.TtyTestState;
import printing.DeviceSelectedListener;
import serial.SerialDevice;
import tty.FileDeviceEditor;
import util.IntentExtras;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

/**
 * Lists the serial ports of the device (/dev/tty*), runs test prints in the background, and
 * reports the chosen port's path to the listener.
 */
public class TtyDeviceListActivity extends AppCompatActivity {
	private static IntentExtras extras = new IntentExtras();

	/** Folder searched for serial ports. */
	public static String deviceFolder = "/dev";
	/** Serial ports: ttyS0, ttyUSB0, ttyACM0, ttyMT0, ttyHS1...; not the consoles tty, tty0... */
	static final Pattern SERIAL_PORT = Pattern.compile("tty[A-Za-z]+\\d*");

	public synchronized static void start(Context context, DeviceSelectedListener listener) {
		Intent i = new Intent(context, TtyDeviceListActivity.class);
		extras.put(i, "listener", listener);
		context.startActivity(i);
	}

	Button testAllButton;
	Button closeButton;
	View headerView;
	DeviceSelectedListener listener;
	List<TtyDeviceEntry> devices = new ArrayList<>();
	ListView deviceList;

	/** At most four test prints run at once; shut down in onDestroy, after which queueTest drops requests. */
	private ExecutorService testExecutor = Executors.newFixedThreadPool(4);

	private void initAdapter() {
		// Position 1 marks the header row: bold name, with no status dot and no retest button.
		new TtyDeviceViewHolder(this).setup(this, headerView, 1);
		deviceList.setAdapter(new ItemAdapter<>(this, R.layout.deviceListItem, devices, new TtyDeviceViewHolder(this), this));
	}

	private void testPrinter(TtyDeviceEntry deviceEntry) {
		deviceEntry.state = TtyTestState.TESTING;
		UiThread.post(this::refreshList);
		boolean result;
		SerialDevice printer = new SerialDevice(new FileDeviceEditor().setPath(deviceEntry.address));
		try {
			printer.open();
			printer.print("\n\n\n\n\n");
			printer.print(TextUtils2.repeat("=", 32) + "\n");
			printer.print(deviceEntry.label + "\n");
			printer.print(TextUtils2.repeat("=", 32) + "\n");
			printer.print("\n\n\n\n\n");
			printer.flush();
			printer.close();
			result = true;
		} catch (Exception ex) {
			ErrorLog.e("Error imprimiendo en pantalla de seleccion de dispositivo TTY", ex);
			try {
				printer.close();
			} catch (Exception ex2) {
			}
			result = false;
		}
		deviceEntry.state = result ? TtyTestState.TESTED_SUCCESS : TtyTestState.TESTED_FAILURE;
		UiThread.post(this::refreshList);
	}

	private void loadTtyDevices() {
		List<TtyDeviceEntry> ports = new ArrayList<>();
		File[] files = new File(deviceFolder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (!SERIAL_PORT.matcher(file.getName()).matches()) continue;
				TtyDeviceEntry entry = new TtyDeviceEntry();
				entry.address = file.getAbsolutePath();
				entry.label = file.getName() + (file.canWrite() ? "" : " (sin permiso)");
				ports.add(entry);
			}
		}
		Collections.sort(ports, (t, t2) -> t.label.compareTo(t2.label));
		devices.clear();
		devices.addAll(ports);
		refreshList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deviceListActivity);
		ViewStyler.styleActivity(this);
		headerView = findViewById(R.id.header);
		deviceList = findViewById(R.id.deviceList);
		testAllButton = findViewById(R.id.testAllButton);
		closeButton = findViewById(R.id.closeButton);
		testAllButton.setOnClickListener(new TtyTestAllListener(this));
		closeButton.setOnClickListener(new TtyCloseListener(this));

		listener = (DeviceSelectedListener) extras.get(getIntent(), "listener");

		initAdapter();
		loadTtyDevices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		testExecutor.shutdownNow();
	}

	/** An entry that is already queued or testing is skipped. */
	final void queueTest(TtyDeviceEntry deviceEntry) {
		if (deviceEntry.state == TtyTestState.TESTING || deviceEntry.state == TtyTestState.QUEUED_FOR_TESTING) {
			return;
		}
		if (deviceEntry.state != TtyTestState.QUEUED_FOR_TESTING) {
			deviceEntry.state = TtyTestState.QUEUED_FOR_TESTING;
			UiThread.post(this::refreshList);
		}
		try {
			testExecutor.execute(() -> this.testPrinter(deviceEntry));
		} catch (RejectedExecutionException ex) {
			ErrorLog.e("Error por cierre de pantalla de busqueda de impresora durante prueba impresora TTY", ex);
		}
	}

	private void refreshList() {
		((BaseAdapter) deviceList.getAdapter()).notifyDataSetChanged();
	}
}
