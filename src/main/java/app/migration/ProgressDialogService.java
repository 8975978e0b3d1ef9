/*
 * Declares the Binder contract for a remote progress dialog: its four calls, the interface
 * descriptor, and one transaction code per call.
 */
package app.migration;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ProgressDialogService extends IInterface {
	
	public void showMessage(String text) throws RemoteException;
	
	public int close() throws RemoteException;
	
	public int openDialog(int length, String text) throws RemoteException;
	
	public void dismissDialog() throws RemoteException;
	
	/**
	 * Proxy and stub both use this token and these codes, so changing a code or its offset breaks
	 * calls between processes.
	 */
	final static String DESCRIPTOR = "com.bratatix.tpvand2.services.IExternalProgressDialogService";
    final static int TRANSACTION_openDialog = (IBinder.FIRST_CALL_TRANSACTION + 0);
    final static int TRANSACTION_showMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
    final static int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 2);
    final static int TRANSACTION_dismissDialog = (IBinder.FIRST_CALL_TRANSACTION + 3);
}
