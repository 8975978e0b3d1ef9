/*
 * Sends printer output to a USB device chosen from an address of the form vendor:product with an
 * optional third serial tag. open() locates the device with findDevice, obtains user permission
 * through a broadcast-backed request when needed, claims interface 0 and records its bulk IN and
 * OUT endpoints. print encodes text with the configured Encoder, and write pushes the bytes
 * through the OUT endpoint in chunks. close() releases the interface and resets every
 * per-connection field so open() can run again, while serial numbers and already-greeted devices
 * live in static, process-wide caches shared by all instances.
 */
package usb.printer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Looper;

import connection.ConnectionSettings;
import connection.ConnectionType;
import connection.ConnectionHelpers;
import connection.OutputSink;

import app.util.TextUtils2;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.UiThread;

import encoding.Encoder;
import encoding.EncoderBuilder;

public class UsbPrinter implements OutputSink {
    /**
     * Keys from deviceKey of devices that have already been sent the blank line in open() with
     * auto-select on; shared by all instances and guarded by synchronizing on the set itself.
     */
    private static final HashSet<String> seenDevices = new HashSet<>();
    /**
     * Process-wide map from deviceKey to serial number; an empty string records a lookup that
     * yielded nothing, so that lookup is not repeated; guarded by synchronizing on the map.
     */
    private static final HashMap<String, String> serialCache = new HashMap<>();
    /**
     * Gives each permission request a distinct number, used both in the broadcast action name and
     * as the PendingIntent request code so that separate requests do not share an intent.
     */
    private static AtomicInteger permissionRequestCounter = new AtomicInteger(0);

    Context context;
    UsbManager usbManager;
    /**
     * Set by open(), openAsync() and isPermissionGranted(); close() returns at once while it is
     * null.
     */
    UsbDevice device = null;
    UsbInterface usbInterface;
    UsbEndpoint inEndpoint;
    UsbEndpoint outEndpoint;
    /**
     * Non-null only between a successful open() and close(); open() returns immediately while it
     * is set.
     */
    UsbDeviceConnection connection;

    UsbPrinterSettings settings;
    Encoder encoder;

    /**
     * The settings must be a UsbPrinterSettings or the cast throws ClassCastException; the Encoder
     * is built once from the settings' encoding and reused by every print().
     */
    public UsbPrinter(Context context, ConnectionSettings settings) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.settings = (UsbPrinterSettings) settings;
        EncoderBuilder builder = new EncoderBuilder();
        this.encoder = builder.build(settings.getEncoding());
    }

    /**
     * Example: the address "04B8:0202:1A2B3C4D" keeps only devices whose hex vendor and product
     * ids equal 04B8 and 0202, compared case-insensitively. A lone candidate is returned without
     * reading its serial; otherwise each candidate's tag is computed and compared, and when none
     * matches the first candidate is returned, or null when no device has those ids.
     */
    private UsbDevice findDevice() {
        // The limit of 3 keeps any further colons inside the serial token; with fewer than two
        // tokens vendorProduct stays empty, and since the formatted ids are never empty, no device
        // matches.
        String[] addrTokens = settings.getAddress().split(":",3);
        String vendorProduct = "";
        if (addrTokens.length >= 2) {
            vendorProduct = addrTokens[0] + ":" + addrTokens[1];
        }

        String serialNumber = "";
        if (addrTokens.length >= 3) {
            serialNumber = addrTokens[2];
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        List<UsbDevice> devices = new ArrayList<UsbDevice>();
        for (Map.Entry<String,UsbDevice> entry : deviceList.entrySet()) {
            UsbDevice usbDevice = entry.getValue();
            String thisVendorProduct = String.format("%04X:%04X", usbDevice.getVendorId(), usbDevice.getProductId());
            if (thisVendorProduct.equalsIgnoreCase(vendorProduct)) {
                devices.add(usbDevice);
            }
        }

        UsbDevice firstDevice = null;
        for (UsbDevice usbDevice : devices) {
            boolean foundDevice = false;
            if (firstDevice == null) {
                firstDevice = usbDevice;
                // With exactly one candidate the serial token is not checked at all, so any third
                // token still selects it.
                if (devices.size() == 1) {
                    foundDevice = true;
                }
            }

            if (!foundDevice) {
                String actualSerialNumber = readSerialNumber(usbDevice, null, usbManager);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String productName = usbDevice.getProductName();
                        // When the device reports no serial, a non-empty product name is hashed in
                        // its place.
                        if (productName != null && productName.length() > 0 && actualSerialNumber.length() == 0) {
                            actualSerialNumber = productName;
                        }
                    }
                } catch (Exception e) {
                }

                // The tag is the last 8 hex digits of the MD5 digest, upper-cased, and is compared
                // exactly with the address's third token, so that token must be upper-case to
                // match.
                if (actualSerialNumber.length() > 0) {
                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        String digestHex = TextUtils2.toHex(md.digest(actualSerialNumber.getBytes()));
                        actualSerialNumber = digestHex.substring(digestHex.length() - 8).toUpperCase();
                    } catch (Exception e) {
                        // A failed digest leaves the tag empty, which is never treated as a match.
                        actualSerialNumber = "";
                    }
                }
                if (actualSerialNumber.length() > 0 && actualSerialNumber.equals(serialNumber)) {
                    foundDevice = true;
                }
            }

            if (foundDevice) {
                return usbDevice;
            }
        }

        // No serial match: fall back to the first device with the right vendor/product
        return firstDevice;
    }

    /**
     * From Lollipop on the serial comes straight from the UsbDevice; before that it is read from
     * the given connection or, when none is passed but a manager is, from a temporary connection
     * opened and closed here. Any exception or null result is stored and returned as an empty
     * string, so each key is looked up at most once per process unless two threads race.
     */
    public static String readSerialNumber(UsbDevice usbDevice, UsbDeviceConnection connection, UsbManager usbManager) {
        String cacheKey = deviceKey(usbDevice);
        String serialNumber = null;
        // The lock covers only the map access, not the lookup, so two threads can query the same
        // device and both store a result.
        synchronized (serialCache) {
            serialNumber = serialCache.get(cacheKey);
        }

        if (serialNumber == null) {
            serialNumber = "";
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    serialNumber = usbDevice.getSerialNumber();
                } else {
                    boolean closeWhenFinished = false;

                    if (connection == null && usbManager != null) {
                        connection = usbManager.openDevice(usbDevice);
                        // Only a connection opened here is closed here; a caller-supplied
                        // connection is left open.
                        closeWhenFinished = true;
                    }

                    if (connection != null) {
                        serialNumber = connection.getSerial();
                        if (closeWhenFinished) {
                            connection.close();
                        }
                    }
                }
            } catch (Exception e) {
            }

            if (serialNumber == null) {
                serialNumber = "";
            }

            synchronized (serialCache) {
                serialCache.put(cacheKey, serialNumber);
            }
        }

        return serialNumber;
    }

    /**
     * Combines hex vendor and product ids, the product name (empty before Lollipop, and formatted
     * as the text null when the device returns null) and the system device name; Locale.US keeps
     * the hex digits ASCII whatever the default locale.
     */
    private static String deviceKey(UsbDevice usbDevice) {
        String productName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            productName = usbDevice.getProductName();
        }
        return String.format(
            Locale.US,
            "%04X:%04X:%s:%s",
            usbDevice.getVendorId(),
            usbDevice.getProductId(),
            productName,
            usbDevice.getDeviceName()
        );
    }

    /**
     * True only when Build.MANUFACTURER and Build.MODEL exactly equal one of two fixed pairs; both
     * comparisons are case-sensitive.
     */
    public static boolean isRockchip() {
        if (android.os.Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("rk3288")) {
            return true;
        }
        if (android.os.Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("rk3568_r")) {
            return true;
        }
        return false;
    }

    /**
     * Registers a new PermissionReceiver on the application context for an action numbered for
     * this request, then asks UsbManager to broadcast that action once the user answers. The
     * callback runs on any broadcast of that action without the intent's extras being inspected.
     * The device field must already be set, which both callers do through findDevice.
     */
    private void requestPermission(final Runnable callback) {
        Context context = this.context.getApplicationContext();
        int permissionRequestNumber = permissionRequestCounter.addAndGet(1);
        String actionUsbPermission = "com.bratatix.sofyprinting.backends.escpos.usb.ACTION_USB_PERMISSION_" + permissionRequestNumber;
        Intent usbPermissionIntent = new Intent();
        usbPermissionIntent.setAction(actionUsbPermission);
        context.registerReceiver(new PermissionReceiver(this, callback), new IntentFilter(actionUsbPermission));
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, permissionRequestNumber, usbPermissionIntent, 0x42000000);
        usbManager.requestPermission(device, permissionIntent);
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.USB;
    }

    /**
     * Any RuntimeException from the steps below is held, close() is attempted to undo partial
     * setup with its own errors ignored, and the held exception is then rethrown.
     */
    @Override
    public void open() {
        if (connection != null) {
            return;
        }
        RuntimeException failureReason = null;

        try {
            device = findDevice();
            if (device == null) {
                throw new RuntimeException("open() failed: USB device not found");
            }

            if(!usbManager.hasPermission(device)) {
                try {
                    // The main thread cannot block for the answer, so there it only starts the
                    // request and fails; a later open() can succeed once permission has been
                    // granted.
                    if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
                        requestPermission(null);
                        throw new RuntimeException("open() failed: Doesn't have permission to use USB device");
                    }

                    // Released by the receiver's callback when the permission broadcast arrives.
                    final Semaphore permissionSemaphore = new Semaphore(0);
                    requestPermission(new Runnable(){
                        @Override
                        public void run() {
                            permissionSemaphore.release();
                        }
                    });

                    // Cleared once the UI thread has run the posted task; the long wait is only taken then
                    final boolean checkingPermission[] = {true};
                    UiThread.runOnUiThread(() -> checkingPermission[0] = false);
                    // A first 200 ms wait; if no broadcast came and the UI thread has not yet run
                    // the posted task, it fails at once, otherwise it waits up to 15 more seconds.
                    // Either timeout throws, and the catch below wraps it.
                    if (!permissionSemaphore.tryAcquire(200,  TimeUnit.MILLISECONDS)) {
                        if (checkingPermission[0] || !permissionSemaphore.tryAcquire(15000,  TimeUnit.MILLISECONDS)) {
                            throw new RuntimeException("open() failed: Doesn't have permission to use USB device");
                        }
                    }
                } catch (Exception e) {
                    // Also wraps the main-thread failure above and any InterruptedException from
                    // the waits.
                    throw new RuntimeException("open() failed: Error attempting to get permission to use USB device", e);
                }
            }

            if (device.getInterfaceCount() == 0) {
                throw new RuntimeException("open() failed: USB device has no interfaces");
            }

            // Only interface 0 is used; each bulk endpoint is kept by direction, a later one of
            // the same direction replacing an earlier one, and with no bulk OUT endpoint
            // outEndpoint stays null.
            usbInterface = device.getInterface(0);
            for(int i = 0; i < usbInterface.getEndpointCount(); ++i) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = endpoint;
                    } else {
                        inEndpoint = endpoint;
                    }
                }
            }

            connection = usbManager.openDevice(device);
            if (connection == null) {
                throw new RuntimeException("open() failed: usbManager.openDevice() failed");
            }

            // Passing true force-detaches any kernel driver bound to the interface before claiming
            // it.
            if (!connection.claimInterface(usbInterface, true)) {
                throw new RuntimeException("open() failed: connection.claimInterface() failed");
            }

            // A zero-length bulk write is sent before any data, and its result is not checked.
            connection.bulkTransfer(outEndpoint, new byte[] {}, 0, 10000);
            // With auto-select, the first successful open of a device in this process sends a line
            // of spaces; the key is recorded only after print returns, so if print throws, the
            // next open tries again.
            if (settings.isAutoSelect()) {
                String key = deviceKey(device);
                boolean seen;
                synchronized (seenDevices) {
                    seen = seenDevices.contains(key);
                }
                if (!seen) {
                    print("                   \n");
                    synchronized (seenDevices) {
                        seenDevices.add(key);
                    }
                }
            }
        } catch (RuntimeException e) {
            failureReason = e;
        }

        if(failureReason != null) {
            try {
                close();
            } catch (Exception e) {
            }

            // Rethrowing the held exception keeps its message instead of any raised by close().
            throw failureReason;
        }
    }

    /**
     * Returns true and runs after at once when permission is already held; otherwise it starts a
     * request whose broadcast later runs after, and returns false. It opens no connection, so
     * open() is still needed, and it throws when no matching device is attached.
     */
    public boolean openAsync(Runnable after) {
        device = findDevice();
        if (device == null) {
            throw new RuntimeException("open() failed: USB device not found");
        }
        if(!usbManager.hasPermission(device)) {
            requestPermission(after);
            return false;
        }
        if(after != null) after.run();
        return true;
    }

    /**
     * Re-resolves device through findDevice and reports UsbManager.hasPermission for it; throws
     * when no device matches.
     */
    public boolean isPermissionGranted() {
        device = findDevice();
        if (device == null) {
            throw new RuntimeException("open() failed: USB device not found");
        }
        if(!usbManager.hasPermission(device)) {
            return false;
        }
        return true;
    }

    @Override
    public void close() {
        if (device == null) {
            return;
        }
        Exception failureReason = null;
        try {
            flush();
        } catch (Exception e) {
            failureReason = e;
        }

        try {
            if (connection != null) {
                if (usbInterface != null) {
                    connection.releaseInterface(usbInterface);
                }
                connection.close();
            }
            if (failureReason != null) {
                throw failureReason;
            }
        } catch (Exception e) {
            throw new RuntimeException("close() failed: " + e.toString(), e);
        } finally {
            device = null;
            inEndpoint = null;
            outEndpoint = null;
            connection = null;
            usbInterface = null;
        }
    }

    @Override
    public void print(String text) {
        write(encoder.encode(text));
    }

    @Override
    public void write(byte[] bytes) {
        try {
            int offset = 0;
            while(offset < bytes.length) {
                int chunkSize = bytes.length - offset;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    chunkSize = Math.min(chunkSize, 16384);
                }

                int amtTransferred = 0;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Prior to API level 18, bulkTransfer didn't support transfers starting at
                    // nonzero offsets, so you sometimes need to copy the buffer to start at
                    // index 0.
                    if(offset == 0) {
                        amtTransferred = connection.bulkTransfer(outEndpoint, bytes, chunkSize, 10000);
                    } else {
                        byte[] chunkBytes = Arrays.copyOfRange(bytes, offset, offset + chunkSize);
                        amtTransferred = connection.bulkTransfer(outEndpoint, chunkBytes, chunkSize, 10000);
                    }
                } else {
                    amtTransferred = connection.bulkTransfer(outEndpoint, bytes, offset, chunkSize, 10000);
                }

                if (amtTransferred < 0) {
                    throw new RuntimeException("write() failed: connection.bulkTransfer() returned " + amtTransferred);
                }

                offset += amtTransferred;
            }
        } catch (Exception e) {
            throw new RuntimeException("write() failed: " + e.toString(), e);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int length)
    {
        return ConnectionHelpers.read(this, buffer, offset, length);
    }

    @Override
    public int readAll(byte[] buffer)
    {
        return ConnectionHelpers.readAll(this, buffer);
    }
}
