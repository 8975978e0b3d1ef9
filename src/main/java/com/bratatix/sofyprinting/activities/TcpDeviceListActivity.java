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
import printing.TcpTestState;
import printing.DeviceSelectedListener;
import tcp.AddressDeviceEditor;
import tcp.TcpPrinter;
import util.IntentExtras;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Searches the network for printers listening on a raw printing port, runs test prints in the
 * background, and reports the chosen printer's address ("host", or "host:port" off port 9100) to
 * the listener.
 */
public class TcpDeviceListActivity extends AppCompatActivity {
	private static IntentExtras extras = new IntentExtras();

	/**
	 * Hosts searched: "a.b.c.d" or a range of the last number, "a.b.c.d-e". Null searches every
	 * address of the device's own IPv4 networks (at most the 254 of its /24).
	 */
	public static String scanHosts = null;
	/** Ports searched on each host. */
	public static int[] scanPorts = {TcpPrinter.DEFAULT_PORT};
	static final int PROBE_TIMEOUT = 500;

	public synchronized static void start(Context context, DeviceSelectedListener listener) {
		Intent i = new Intent(context, TcpDeviceListActivity.class);
		extras.put(i, "listener", listener);
		context.startActivity(i);
	}

	Button testAllButton;
	Button closeButton;
	View headerView;
	DeviceSelectedListener listener;
	List<TcpDeviceEntry> devices = new ArrayList<>();
	ListView deviceList;

	/** At most four test prints run at once; shut down in onDestroy. */
	ExecutorService testExecutor = Executors.newFixedThreadPool(4);
	private ExecutorService scanExecutor = Executors.newFixedThreadPool(32);

	private void initAdapter() {
		// Position 1 marks the header row: bold name, with no status dot and no retest button.
		new TcpDeviceViewHolder(this).setup(this, headerView, 1);
		deviceList.setAdapter(new ItemAdapter<>(this, R.layout.deviceListItem, devices, new TcpDeviceViewHolder(this), this));
	}

	/** Runs on a test executor thread: connects, prints the entry's label and closes. */
	void testPrinter(TcpDeviceEntry deviceEntry) {
		deviceEntry.state = TcpTestState.TESTING;
		UiThread.post(this::refreshList);
		boolean result;
		TcpPrinter printer = new TcpPrinter(new AddressDeviceEditor().setAddress(deviceEntry.address));
		try {
			printer.open();
			printer.print("\n\n\n\n\n");
			printer.print(TextUtils2.repeat("=", 32) + "\n");
			printer.print(deviceEntry.label + "\n");
			printer.print(TextUtils2.repeat("=", 32) + "\n");
			printer.print("\n\n\n\n\n");
			printer.close();
			result = true;
		} catch (Exception ex) {
			ErrorLog.e("Error imprimiendo en pantalla de seleccion de dispositivo TCP", ex);
			try {
				printer.close();
			} catch (Exception ex2) {
			}
			result = false;
		}
		deviceEntry.state = result ? TcpTestState.TESTED_SUCCESS : TcpTestState.TESTED_FAILURE;
		UiThread.post(this::refreshList);
	}

	/** The host addresses to search, from scanHosts or the device's own networks. */
	static List<String> candidateHosts() {
		List<String> hosts = new ArrayList<>();
		if (scanHosts != null) {
			for (String part : scanHosts.split("[,;\\s]+")) {
				if (part.isEmpty()) continue;
				int dash = part.indexOf('-');
				if (dash < 0) {
					hosts.add(part);
					continue;
				}
				String first = part.substring(0, dash);
				String prefix = first.substring(0, first.lastIndexOf('.') + 1);
				int from = Integer.parseInt(first.substring(prefix.length()));
				int to = Integer.parseInt(part.substring(dash + 1));
				for (int n = from; n <= to; n++) hosts.add(prefix + n);
			}
			return hosts;
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) continue;
				for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
					InetAddress address = ia.getAddress();
					if (!(address instanceof Inet4Address)) continue;
					byte[] b = address.getAddress();
					int prefix = Math.max(ia.getNetworkPrefixLength(), 24);
					int base = ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
					int mask = prefix >= 32 ? -1 : ~((1 << (32 - prefix)) - 1);
					int net = base & mask;
					int count = (~mask) - 1;
					for (int n = 1; n <= count; n++) {
						int ip = net + n;
						if (ip == base) continue;
						hosts.add(String.format(Locale.US, "%d.%d.%d.%d", (ip >>> 24) & 0xFF, (ip >>> 16) & 0xFF, (ip >>> 8) & 0xFF, ip & 0xFF));
					}
				}
			}
		} catch (Exception ex) {
			ErrorLog.e("Error leyendo las redes del dispositivo", ex);
		}
		return hosts;
	}

	/** Tries each host and port; every one that accepts a connection is added to the list. */
	private void searchPrinters() {
		for (String host : candidateHosts()) {
			for (int port : scanPorts) {
				try {
					scanExecutor.execute(() -> probe(host, port));
				} catch (Exception ex) {
					return;
				}
			}
		}
	}

	private void probe(String host, int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), PROBE_TIMEOUT);
		} catch (Exception ex) {
			return;
		}
		TcpDeviceEntry entry = new TcpDeviceEntry();
		entry.address = port == TcpPrinter.DEFAULT_PORT ? host : host + ":" + port;
		entry.label = String.format(Locale.US, "%s (%s:%d)", "TCP/IP", host, port);
		UiThread.post(() -> addDevice(entry));
	}

	private void addDevice(TcpDeviceEntry entry) {
		devices.add(entry);
		Collections.sort(devices, (t, t2) -> t.label.compareTo(t2.label));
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
		testAllButton.setOnClickListener(new TcpTestAllListener(this));
		closeButton.setOnClickListener(new TcpCloseListener(this));

		listener = (DeviceSelectedListener) extras.get(getIntent(), "listener");

		initAdapter();
		new Thread(this::searchPrinters, "tcp-printer-search").start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanExecutor.shutdownNow();
		testExecutor.shutdownNow();
	}

	private void refreshList() {
		((BaseAdapter) deviceList.getAdapter()).notifyDataSetChanged();
	}
}
