/*
 * Drives a USB receipt printer through Android's UsbManager, kept as a lazily created singleton.
 * initPrinter finds a matching attached device and asks for USB permission if it needs to.
 * connectDevice then claims the device's printer interface, picks its bulk in and out endpoints,
 * and records the device IDs in static fields that the model checks read. Writes pass from
 * writePort to writeBytes to writeUsbPort, which splits large buffers into 16 KB bulk transfers,
 * and readStatus reads from the in endpoint. A write that finds no connection or gets a negative
 * count clears opened, so the next initPrinter call searches and connects again.
 */
package printer;

import app.print.PrintLog;
import app.print.PrinterUtils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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

import com.galvedex.print.usb.UsbPermissionReceiver;

import listener.PrinterCallback;

import java.util.Arrays;
import java.util.HashMap;

@SuppressLint({"NewApi", "LongLogTag", "UnspecifiedImmutableFlag"})
public class UsbPrinter extends PrinterBase {
    private static final String TAG = "IminPrintUtils_UsbPrinter";

    public final Context context;
    public PrinterCallback callback;
    public UsbDeviceConnection connection;
    public UsbEndpoint outEndpoint;
    public UsbEndpoint inEndpoint;
    public UsbManager usbManager;
    public PendingIntent permissionIntent; // 权限意图
    public UsbInterface usbInterface;
    // Static device identity, copied from the last device that connected with both endpoints and
    // read by is58Model and is80Model. Before any connection the IDs are 0 and the names are
    // empty, so both model checks return false.
    public volatile static int productId;
    public volatile static int vendorId;
    public static String productName="";
    public static String manufacturerName="";
    // Substring that manufacturerName must contain for the vendor 1305, product 8211 pair to count
    // in the model checks.
    public static String expectedBrand="iMin Technology";

    // When set, writePort skips its own byte dump, but writeBytes still logs the bytes.
    public static volatile boolean quietWrites;
    // Volatile so that the double-checked locking in getInstance sees a fully built object.
    public static volatile UsbPrinter instance;
    public final String permissionType = "permission";
    // Becomes true only after connectDevice finds both endpoints, and initPrinter does nothing
    // while it is set.
    public boolean opened = false;

    // Allows one automatic initPrinter retry after claimInterface fails. connectDevice clears it,
    // and in this class only setRetryPending sets it back.
    public boolean retryPending = true;

    /**
     * USB接收广播行动
     */
    public final BroadcastReceiver usbReceiver = new UsbPermissionReceiver(this);
    public byte[] readBuffer = new byte[4096];  // 保证足够大
    // Passed to every bulk write, and a value of 0 makes bulkTransfer wait with no time limit.
    public int timeoutMs = 0;  // 如果需要的话，可以设置超时时间
    /**
     * 连接超时时间
     */
    public final int connectTimeoutMs = 50000;

    // Builds the permission PendingIntent and registers usbReceiver for the permission action and
    // for device attach and detach. Registration uses the PrinterUtils context, not the context
    // passed in. If it fails, the error is only logged and the object is still created, without
    // the receiver.
    public UsbPrinter(Context _context) {
        context = _context;
        usbManager =  (UsbManager) context.getSystemService(Context.USB_SERVICE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API level S on, a PendingIntent needs an explicit mutability flag, so
                // FLAG_IMMUTABLE is used there and no flags are used on older versions.
                permissionIntent = PendingIntent.getBroadcast(PrinterUtils.getInstance().getContext(),0, new Intent("com.android.example.USB_PERMISSION"),PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                permissionIntent = PendingIntent.getBroadcast(PrinterUtils.getInstance().getContext(),0, new Intent("com.android.example.USB_PERMISSION"),0);
            }

            IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
            filter.addAction("com.android.example.USB_PERMISSION");
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            PrinterUtils.getInstance().getContext().registerReceiver(usbReceiver, filter);
        }catch (Exception e) {
            PrintLog.errorLog("IminPrintUtils_UsbPrinter", "error"+e.getMessage());
            e.printStackTrace();
        }

    }

    // True when the stored IDs are vendor 14569 with product 4749 or 4750, or vendor 1305 product
    // 8211 with expectedBrand in manufacturerName, and productName contains "58". For example,
    // vendor 14569, product 4750 and name "Printer 58" give true.
    public static boolean is58Model(){

        if((productId==4749&&vendorId==14569 || productId==8211&&vendorId==1305&&manufacturerName.contains(expectedBrand)) && productName.contains("58")) {
            return true;
        }
        if((productId==4750&&vendorId==14569 ||productId==8211&&vendorId==1305&&manufacturerName.contains(expectedBrand))&&productName.contains("58")){
            return true;
        }

        return false;

    }
    // Same ID test as is58Model but keyed on "80" in productName, so a name containing both "58"
    // and "80" makes both checks true.
    public static boolean is80Model(){

        if((productId==4750&&vendorId==14569 ||productId==8211&&vendorId==1305&&manufacturerName.contains(expectedBrand))&&productName.contains("80")){
            return true;
        }
        if((productId==4749&&vendorId==14569 ||productId==8211&&vendorId==1305&&manufacturerName.contains(expectedBrand))&&productName.contains("80")){
            return true;
        }
        return false;

    }

    public static boolean isSupportedModel(){

        return is80Model()||is58Model();

    }

    // The volatile field plus the class lock mean only one UsbPrinter is built, even when several
    // threads call this first. It is built with the PrinterUtils context.
    public static UsbPrinter getInstance() {
        if (instance == null) {
            synchronized (UsbPrinter.class) {
                if (instance == null) {
                    instance = new UsbPrinter(PrinterUtils.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    // 读取USB状态
    public int readStatus(byte[] datBuf) {
        // Reads up to datBuf.length bytes from the in endpoint into datBuf, waiting at most 5
        // seconds. Returns the count read, or the negative bulkTransfer result on failure. A
        // thrown exception leaves the return value at 0, and a missing connection or endpoint
        // returns -1.
        readBuffer = new byte[4096];
        int offset = 0;
        if (connection != null && inEndpoint != null && outEndpoint != null) {

            try {
                offset = connection.bulkTransfer(inEndpoint, datBuf, datBuf.length, 5000);

                if (offset > 0) {
                    PrintLog.debugLog(TAG, "------>返回值 状态返回 ====》  "+Arrays.toString(Arrays.copyOf(datBuf, offset)) + "   ,len==>  "+offset);
                } else {
                    PrintLog.debugLog(TAG, " no data ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return offset;
        }

        return -1;
    }

    /**
     * 写入USB口
     */
    public void writePort(byte[] datBuf, int offset) {
        // Logs the bytes and forwards them to writeBytes, dropping the count that writeBytes
        // returns.
        if (!quietWrites) {
            PrintLog.logBytes(TAG + "_writePort", datBuf);
        }
        PrintLog.debugLog(TAG, "writePort > 0 写入USB 口 的字节数 size===> " + offset);
        writeBytes(datBuf,offset);
    }


    // With no connection or a missing endpoint, this clears opened so that initPrinter will
    // reconnect, and returns -1. An empty array returns -1 without touching opened. Otherwise it
    // returns writeUsbPort's count.
    public int writeBytes(byte[] datBuf, int offset) {

        PrintLog.logBytes("USB_print_", datBuf);

        if (connection == null || inEndpoint == null || outEndpoint == null) {
            PrintLog.debugLog(TAG, "connection is null");
            opened = false;
            return -1;
        }
        if (datBuf.length <= 0) {
            PrintLog.debugLog(TAG, "no data");
            return -1;
        }
        return  writeUsbPort(datBuf, offset);

    }



    /**
     * 关闭所有 USB的连接
     */
    public void closePrinter() {
        // Releases the claimed interface before closing the connection, then nulls every handle
        // and clears opened, so later writes return -1 until initPrinter connects again. A second
        // call finds the fields null and only resets them.
        PrintLog.verboseLog(TAG, "close Printer");
        if (connection != null && usbInterface != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        opened = false;
        usbInterface = null;
        connection = null;
        inEndpoint = null;
        outEndpoint = null;
    }


    /**
     * 写入USB口
     */
    public int writeUsbPort(byte[] datBuf, int offset) {

        // Here offset is the number of bytes to send from the start of datBuf, not a start
        // position. Returns the bytes sent, or -1 on a negative transfer result or any exception,
        // and a negative result also clears opened.
        PrintLog.debugLog(TAG, "writeUsbPort > datBuf ===> " + offset);
        int result = -1;
        try {

            // 设置最大的单次写入大小为 16KB
            if (offset >= 16 * 1024) {
                // Buffers of 16 KB or more are sent in chunks through one reused 16384-byte array.
                // For an offset of 40000 with full writes, the chunks are 16384, 16384 and 7232
                // bytes.
                int MAX_WRITE_SIZE = 16 * 1024;

                byte[] chunk = new byte[MAX_WRITE_SIZE];

                boolean failed = false;
                int i;
                int bytesWritten;

                // 分批次写入，按实际写入的字节数前进
                for (i = 0; i < offset; i += bytesWritten) {
                    // 当前批次的大小
                    int chunkSize = (i + MAX_WRITE_SIZE > offset) ? (offset - i) : MAX_WRITE_SIZE;

                    // 从原数组中复制当前批次数据
                    System.arraycopy(datBuf, i, chunk, 0, chunkSize);

                    // 写入当前批次
                    bytesWritten = connection.bulkTransfer(outEndpoint, chunk, chunkSize, timeoutMs);
                    // The loop advances i by bytesWritten, the count actually accepted, so after a
                    // short transfer the next chunk starts at the first unsent byte.
                    PrintLog.debugLog(TAG, "writeUsbPort > actual_length===> " + bytesWritten);
                    // A negative count stops the loop and leaves result at -1, even though earlier
                    // chunks were already sent.
                    if (bytesWritten < 0) {
                        // 处理写入错误
                        failed = true;
                        break;
                    }
                }

                if (!failed) {
                    // Since each step adds no more than the remaining length, a loop with no
                    // failure ends with i equal to offset, the total sent.
                    result = i;
                }

            } else {
                // Smaller buffers go out in a single bulk transfer, and its return value is used
                // as is.
                int bytesWritten = connection.bulkTransfer(outEndpoint, datBuf, offset, timeoutMs);
                PrintLog.debugLog(TAG, "writeUsbPort > offset ===> " + bytesWritten+"    "+(connection==null));
                result = bytesWritten;
            }

        } catch (Exception e) {
            // Exceptions, such as a null connection when this method is called directly, are only
            // logged and leave result at -1.
            PrintLog.debugLog(TAG, "writeUsbPort Exception===> " + e.getMessage());
        }

        PrintLog.debugLog(TAG, "writeUsbPort > offset 2===> " + result);

        if(result<0){
            opened= false;
        }

        return result;

    }

    /**
     * USB打印设备 初始化
     */
    public void initPrinter(){

        // While opened is set this does nothing. Otherwise it finds a device and either requests
        // permission or connects at once. connectDevice is not called on the permission path,
        // because the answer comes back as a broadcast matching the action usbReceiver listens
        // for.
        PrintLog.debugLog(TAG, "初始化打印机     usbPrinter     ");


        if (opened) {
            PrintLog.verboseLog(TAG, "Printer is opened");
        } else {
            usbManager =  (UsbManager) PrinterUtils.getInstance().getContext().getSystemService(Context.USB_SERVICE);

            UsbDevice usbPrinter = findPrinterDevice(usbManager);

            if (usbPrinter != null) {

                // 检查设备权限
                if (!usbManager.hasPermission(usbPrinter)) {

                    // Rebuilt here with the same request code and action as in the constructor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissionIntent = PendingIntent.getBroadcast(PrinterUtils.getInstance().getContext(),0, new Intent("com.android.example.USB_PERMISSION"),PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        permissionIntent = PendingIntent.getBroadcast(PrinterUtils.getInstance().getContext(),0, new Intent("com.android.example.USB_PERMISSION"),0);
                    }
                    usbManager.requestPermission(usbPrinter, permissionIntent);

                } else {
                    //请求连接USB打印机
                    connectDevice(usbPrinter);
                }
            } else {
                //无USB打印机信息
                if (!usbManager.getDeviceList().isEmpty()) {
                    // findPrinterDevice already reports an empty device list, so a failure is only
                    // reported here when devices exist but none was chosen.
                    notifyInitFail();
                }
                PrintLog.errorLog(TAG, "no printer");

            }


        }
    }

    /**
     * 查找USB打印机设备
     *
     * @param usbManager USBManager
     * @return USB设备
     */
    private UsbDevice findPrinterDevice(UsbManager usbManager) {
        // The usbManager parameter is not used, and the field is refreshed from the PrinterUtils
        // context instead. Devices are checked in the map's iteration order, and the first match
        // wins.
        UsbDevice usbPrinter = null;
        this.usbManager =  (UsbManager) PrinterUtils.getInstance().getContext().getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceCollect = this.usbManager.getDeviceList();
        if (!deviceCollect.isEmpty()) {

            // Search for recognized device
            for (UsbDevice device : deviceCollect.values()) {
                // Meeting either of these two ID pairs before a match ends the search at once with
                // a failure and null, whatever other devices are attached.
                if(device.getVendorId()==1504&&device.getProductId()==5889 || device.getVendorId()==44953&&device.getProductId()==32771){
                    notifyInitFail();
                    opened = false;
                    return null;
                }
                else {
                    // With PrinterManager enabled, only the six listed ID pairs qualify. Otherwise
                    // only printer-class devices outside that list qualify, so the two modes never
                    // pick the same device.
                    if (PrinterManager.getInstance().isEnabled()) {
                        if ((device.getVendorId() == 1305 && device.getProductId() == 8211) || (device.getVendorId() == 1305 && device.getProductId() == 8213) || (device.getVendorId() == 1155 && device.getProductId() == 30016) || (device.getVendorId() == 10473&&device.getProductId()==653) || (device.getVendorId() == 14569 && device.getProductId() == 4749) || (device.getVendorId() == 14569 && device.getProductId() == 4750)) {
                            usbPrinter = device;
                            break;
                        }
                    } else {
                        // 仅选用不在已知列表中的通用打印机类设备
                        if (!((device.getVendorId() == 1305 && device.getProductId() == 8211) || (device.getVendorId() == 1305 && device.getProductId() == 8213) || (device.getVendorId() == 1155 && device.getProductId() == 30016) || (device.getVendorId() == 10473&&device.getProductId()==653) || (device.getVendorId() == 14569 && device.getProductId() == 4749) || (device.getVendorId() == 14569 && device.getProductId() == 4750)) && device.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER) {
                            usbPrinter = device;
                            break;
                        }
                    }
                }
            }
        } else {
            // An empty device list reports failure and clears opened before null is returned.
            PrintLog.verboseLog(TAG, "Cannot find any printer  deviceCollect ------- "+deviceCollect.isEmpty());
            notifyInitFail();
            opened = false;
        }

        return usbPrinter;
    }

    /**
     * send request to open USB device
     */
    private void connectDevice(UsbDevice device) {

        // Receives a device found by initPrinter or passed to attachDevice, and connects only when
        // permission is already granted.
        try {
            if (usbManager.hasPermission(device)) {

                PrintLog.verboseLog(TAG, "connectUsbPrinting");
                // Picks the first printer-class interface. If no interface has that class, the
                // loop leaves the last one in usbInterfaceTemp, which stays null only for a device
                // with no interfaces.
                int interfaceCounts = device.getInterfaceCount();
                UsbInterface usbInterfaceTemp = null;
                for (int i = 0; i < interfaceCounts; i++) {
                    usbInterfaceTemp = device.getInterface(i);
                    if (usbInterfaceTemp.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        break;
                    }
                }

                if (usbInterfaceTemp != null) {

                    usbInterface = usbInterfaceTemp;
                    // Any earlier connection is closed before a new one is opened, so only one
                    // handle is held.
                    if (connection != null) {
                        connection.close();
                    }
                    connection = usbManager.openDevice(device);
                    if (connection != null) {
                        // Passing true lets claimInterface detach a kernel driver bound to the
                        // interface.
                        boolean claimInterfaceResult =  connection.claimInterface(usbInterface, true);
                        if(claimInterfaceResult){
                            // Each bulk endpoint is sorted by direction, and a later endpoint of
                            // the same direction replaces an earlier one. Endpoints of other
                            // transfer types are ignored.
                            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                                UsbEndpoint ep = usbInterface.getEndpoint(j);
                                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                        outEndpoint = ep;
                                    } else {
                                        inEndpoint = ep;
                                    }
                                }
                            }
                        }else{
                            PrintLog.errorLog(TAG,"claimInterface error");
                            connection.close();
                            connection = null;
                            // The first claim failure clears retryPending and reruns initPrinter
                            // once. A later failure, while retryPending is false, notifies the
                            // callback instead.
                            if(retryPending){
                                retryPending = false;
                                PrintLog.errorLog(TAG,"permission denied for accessory retry again!");
                                initPrinter();
                                return;
                            }else{
                                PrintLog.errorLog(TAG,"onReceive:Connect\t" + retryPending);
                                //连接失败
                                notifyInitFail();
                            }
                        }

                    } else {
                        PrintLog.verboseLog(TAG, "connection is null ");
                    }

                }

                // Success requires both endpoints, and only then are the device IDs and names
                // stored for the static model checks.
                if (inEndpoint == null || outEndpoint == null) {
                    //无效的端点
                    notifyInitFail();

                }else{
                    productId = device.getProductId();
                    vendorId = device.getVendorId();
                    productName = device.getProductName();
                    manufacturerName=device.getManufacturerName();
                    //连接成功
                    opened = true;
                    //USB_打印机连接结果回调
                    notifyInitSuccess();
                }

            } else {
                // Without permission, this only asks for it through the same permission action,
                // and returns without connecting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permissionIntent = PendingIntent.getBroadcast(PrinterUtils.getInstance().getContext(),0, new Intent("com.android.example.USB_PERMISSION"),PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    permissionIntent = PendingIntent.getBroadcast(PrinterUtils.getInstance().getContext(),0, new Intent("com.android.example.USB_PERMISSION"),0);
                }
                usbManager.requestPermission(device, permissionIntent);
                PrintLog.verboseLog(TAG, "connectUsbPrinter: requestPermission");

            }
        } catch (Exception e) {
            // Exceptions here are logged only, and no callback is made.
            PrintLog.verboseLog(TAG, "connectUsbPrinter Exception "+e.getMessage());
        }
    }

    /**
     * 取消注册 监听广播
     */
    public void unregisterUsbReceiver() {
        // Any exception is ignored, including the IllegalArgumentException that Android throws for
        // a receiver not registered on that context.
        try {
            if (this.context != null) {
                this.context.unregisterReceiver(usbReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isConnected() {
        // Reports only that a connection handle exists, without checking opened or the endpoints.
        return connection!=null;
    }
    public static void attachDevice(UsbPrinter printer, UsbDevice device) {
        // Lets code outside this class run the private connectDevice step for a given device.
        printer.connectDevice(device);
    }

    public static boolean isRetryPending(UsbPrinter printer) {
        return printer.retryPending;
    }

    public static void setRetryPending(UsbPrinter printer, boolean retryPending) {
        printer.retryPending = retryPending;
    }

    // Returns the ID stored by the last successful connection, or 0 before any connection.
    public static int getProductId() {
        return productId;
    }

    public static int getVendorId() {
        return vendorId;
    }

    private void notifyInitSuccess() {
        // The callback is optional, so with none set only the log line is written.
        PrintLog.verboseLog(TAG, "initPrinter init success");
        if (callback != null)
            callback.onInitSuccess();
    }
    private void notifyInitFail() {
        PrintLog.verboseLog(TAG, "initPrinter init fail");
        if (callback != null)
            callback.onInitFail();
    }
}
