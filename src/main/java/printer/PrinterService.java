package printer;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The device's printer service ("android.binder.printer"), reached through its binder.
 */
public interface PrinterService extends IInterface {
    /** Prints one page of packed monochrome data (8 rows a byte, column by column). */
    int printMonoData(byte[] data) throws RemoteException;

    /** Sends one direct command (paper feed, cut...) to the printer. */
    int printDirect(int command) throws RemoteException;
}
