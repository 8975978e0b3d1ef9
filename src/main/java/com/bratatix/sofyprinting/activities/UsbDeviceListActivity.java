/*
 * Lists attached USB printers and lets the user test-print on them or pick one. onCreate wires the
 * buttons, reads the listener stored by start, builds the adapter and scans UsbManager's devices
 * into labelled, sorted entries. queueTest marks an entry queued and hands testPrinter to a
 * four-thread pool. That task waits for USB permission, prints a banner and records success or
 * failure, and each state change is followed by a list refresh through UiThread.
 */
package com.bratatix.sofyprinting.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.log.ErrorLog;
import app.ui.ToastUtils;
import app.ui.theme.ViewStyler;
import app.util.TextUtils2;
import app.util.ThreadDump;
import usb.printer.UsbPrinter;
import usb.printer.UsbPrinterConfig;

import printing.UsbTestState;
import printing.DeviceSelectedListener;

import app.core.UiThread;
import util.IntentExtras;
import app.adapters.ItemAdapter;
import com.bratatix.loomis.R;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class UsbDeviceListActivity extends AppCompatActivity {
	  /**
	   * Static so that start and onCreate share it: start stores the listener against the Intent
	   * under "listener", and onCreate reads it back with the same key.
	   */
	  private static IntentExtras extras= new IntentExtras();
	
	  
	
	
	// Para Conseguir instancia y abrir o crear esta clase
	public  synchronized static void start( Context context, DeviceSelectedListener listener) {
		Intent i = new Intent(context, UsbDeviceListActivity.class);
		extras.put(i, "listener",listener);
		context.startActivity(i);
      
	}	  

	  
	private UsbManager usbManager;
	Button testAllButton;
	Button closeButton;
	View headerView;
	DeviceSelectedListener listener;
	List<UsbDeviceEntry> devices = new ArrayList<>();
	ListView deviceList;
	
	/**
	 * Up to four tests run at once, and further tasks wait in the pool's queue; after onDestroy
	 * shuts it down, execute is rejected.
	 */
	private ExecutorService testExecutor = Executors.newFixedThreadPool(4);
	
	private void initAdapter(){
		// The header view is set up with position 1, which makes it bold, hides its status and
		// retest views and makes its clicks do nothing.
		new UsbDeviceViewHolder(this).setup(this, headerView, 1);
		ItemAdapter adapter  = new ItemAdapter(this,
				R.layout.deviceListItem,
				this.devices, new UsbDeviceViewHolder(this), this
				);
		deviceList.setAdapter (adapter );
		
	}


	private void replaceDevices(List<UsbDeviceEntry> newDevices){
		devices.clear();
		devices.addAll(newDevices);
		((BaseAdapter)deviceList.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Runs on a testExecutor thread. It moves the entry to TESTING, then to TESTED_SUCCESS or
	 * TESTED_FAILURE, and posts a refresh through UiThread after each change rather than notifying
	 * the adapter from this thread.
	 */
	private void testPrinter(UsbDeviceEntry deviceEntry){
		deviceEntry.state = UsbTestState.TESTING;
		UiThread.post(() -> refreshListTesting());
		
		final int READ_TIMEOUT = 10000;
		
		boolean result;
		UsbPrinterConfig config = new UsbPrinterConfig();
		config.setAddress(deviceEntry.address);
		config.setEncoding(encoding.Encoding.UTF_8);
		config.setAutoSelect(true);
		UsbPrinter printer = new UsbPrinter(this, config);
		try{
			Semaphore semaphore = new Semaphore(0);
			// Espera a que se resuelva el permiso de acceso al dispositivo USB
			synchronized(this){
				// Holding the activity's lock makes the permission waits of parallel tests run one
				// after another; other test threads block here until the lock is free.
				printer.openAsync(()-> releaseSemaphore(semaphore));
				// Waits at most 10000 ms for openAsync's callback; isPermissionGranted below
				// decides the outcome whether the callback came or the wait timed out.
				semaphore.tryAcquire(READ_TIMEOUT, TimeUnit.MILLISECONDS);
			}
			if (printer.isPermissionGranted()){
				printer.open();
				printer.print("\n\n\n\n\n");
				printer.print(TextUtils2.repeat("=", 32) + "\n");
				printer.print(deviceEntry.label + "\n");
				printer.print(TextUtils2.repeat("=", 32) + "\n");
				printer.print("\n\n\n\n\n");
				printer.flush();
				ThreadDump.sleep(500L);
				printer.close();
				result = true;
			}else{
				ToastUtils.showToast("No se ha podido obtener el permiso para acceder al dispositivo USB.");
				result = false;
			}
		}catch(Exception ex){
			// Any failure in opening, printing or closing ends here; close is tried again with its
			// own error ignored, and the entry is marked failed.
			ErrorLog.e("Error imprimiendo en pantalla de seleccion de dispositivo USB", ex);
			try{
				printer.close();
			}catch(Exception ex2){
			}
			result = false;
		}
		
		if (result){
			deviceEntry.state = UsbTestState.TESTED_SUCCESS;
		}else{
			deviceEntry.state = UsbTestState.TESTED_FAILURE;
		}
		UiThread.post(() -> refreshListResult());
	}
	
	/**
	 * Called from onCreate; it fills a local list and hands the whole list to replaceDevices, so
	 * the shown list changes in one step.
	 */
	private void loadUsbDevices(){
		Map<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
		List<UsbDeviceEntry> usbPrinterDevices = new ArrayList<>();
		for( Map.Entry<String, UsbDevice> entry:usbDeviceList.entrySet()){
			UsbDevice usbDevice = entry.getValue();
			// Only interface 0 is examined: a device with no interfaces, or whose first interface
			// is not of printer class, is skipped.
			if (usbDevice.getInterfaceCount() == 0) continue;
			UsbInterface usbInterface = usbDevice.getInterface(0);
			if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) continue;
			
			boolean hasBulkOutEndpoint = false;
			for (int i = 0; i < usbInterface.getEndpointCount(); i++){
				UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
				if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT){
					hasBulkOutEndpoint = true;
					break;
				}
			}
			if (!hasBulkOutEndpoint) continue;
			
			// Vendor and product IDs are written as four upper-case hex digits each; vendor 0x1234
			// and product 0xAB give 1234:00AB.
			String usbAddress = String.format("%04X:%04X", usbDevice.getVendorId(), usbDevice.getProductId());
			String serialNumber = UsbPrinter.readSerialNumber(usbDevice, null, usbManager);
			String usbDeviceName;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				try{
					String productName = usbDevice.getProductName();
					// An empty serial number is replaced by a non-empty product name, so a device
					// without a serial can still get an instance id.
					if (productName != null && productName.length() > 0 && serialNumber.length() == 0){
						serialNumber = productName;
					}
					usbDeviceName = productName != null ? productName : "USB";
				}catch(Exception ex){
					usbDeviceName = "USB";
				}
			}else{
				usbDeviceName = "USB";
			}
			
			// Identificador corto: ultimos 8 caracteres del MD5 del numero de serie
			String instanceId = "";
			// With an empty serial, or a failure in hashing, instanceId stays empty and the
			// address is just VID:PID; otherwise it becomes e.g. 1234:00AB:1A2B3C4D.
			if (serialNumber.length() > 0){
				try{
					MessageDigest messageDigest = MessageDigest.getInstance("MD5");
					byte[] md5Digest = messageDigest.digest(serialNumber.getBytes());
					instanceId = TextUtils2.toHex(md5Digest);
					instanceId = instanceId.substring(instanceId.length() - 8).toUpperCase();
				}catch(Exception ex){
					instanceId = "";
				}
			}
			
			String deviceAddress = usbAddress;
			if (instanceId != null && instanceId.length() > 0){
				deviceAddress += ":" + instanceId;			
			}
			
			UsbDeviceEntry usbDeviceEntry = new UsbDeviceEntry();
			usbDeviceEntry.address = deviceAddress;
			// The label, for example USB (key, 1234:00AB), is what rows show and sorting uses;
			// selection reports the address instead.
			usbDeviceEntry.label = String.format(Locale.US, "%s (%s, %s)", usbDeviceName, entry.getKey(), usbAddress);
			
			usbPrinterDevices.add(usbDeviceEntry);
		}
		
		Collections.sort(usbPrinterDevices, (t,t2)-> compareByLabel(t, t2));
		UiThread.run(() -> replaceDevices( usbPrinterDevices ));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
				
		
		setContentView(R.layout.deviceListActivity);
		ViewStyler.styleActivity( this );
		headerView = findViewById(R.id.header);
		deviceList = findViewById(R.id.deviceList);
		testAllButton = findViewById(R.id.testAllButton);
		closeButton = findViewById(R.id.closeButton);
		testAllButton.setOnClickListener ( new UsbTestAllListener(this) );
		closeButton.setOnClickListener ( new UsbCloseListener(this) );

		

		usbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
		
		// Listener pasado por parametro a esta Activity
		Intent intent = getIntent();
		listener = (DeviceSelectedListener) extras.get(intent, "listener");
				
		// The adapter must exist before loadUsbDevices, because replaceDevices casts deviceList's
		// adapter to notify it.
		initAdapter();
		loadUsbDevices();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// shutdownNow tries to interrupt running tests, and later execute calls throw
		// RejectedExecutionException, which queueTest logs.
		this.testExecutor.shutdownNow();
	}
	
	private static int compareByLabel(UsbDeviceEntry t, UsbDeviceEntry t2){
		return t.label.compareTo(t2.label);
	}
	

	/**
	 * An entry that is already queued or testing is skipped.
	 */
	final void queueTest(UsbDeviceEntry deviceEntry){
		if (deviceEntry.state == UsbTestState.TESTING || deviceEntry.state == UsbTestState.QUEUED_FOR_TESTING){
			return;
		}
		
		if (deviceEntry.state != UsbTestState.QUEUED_FOR_TESTING){
			deviceEntry.state = UsbTestState.QUEUED_FOR_TESTING;
			UiThread.post(() -> refreshListQueued());
		}

		try{
			testExecutor.execute(()->this.testPrinter(deviceEntry));
		}catch(RejectedExecutionException ex){
			ErrorLog.e("Error por cierre de pantalla de busqueda de impresora durante prueba impresora USB", ex);
		}
	}
	
	private void refreshListQueued(){
		((BaseAdapter)deviceList.getAdapter()).notifyDataSetChanged();		
	}
	private void refreshListTesting(){
		((BaseAdapter)deviceList.getAdapter()).notifyDataSetChanged();		
	}
	private void refreshListResult(){
		((BaseAdapter)deviceList.getAdapter()).notifyDataSetChanged();		
	}
	/**
	 * Callback for openAsync; a single release wakes the tryAcquire in testPrinter.
	 */
	private static void releaseSemaphore(Semaphore semaphore){
		semaphore.release();
	}
}
