/*
 * Client side of the progress-dialog Binder contract. Each call writes the descriptor token and
 * its arguments into a Parcel, then sends it with the matching transaction code. A result or
 * rethrown exception is read from the reply. When transact returns false and a defaultImpl is set,
 * the call goes to that object instead. Both Parcels are always recycled in finally blocks.
 */
package app.migration;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ProgressDialogServiceProxy implements ProgressDialogService {
	
	private IBinder remote;
	
	ProgressDialogServiceProxy(IBinder remote) {
		this.remote = remote;
	}
	
	@Override
	public void showMessage(String message) throws RemoteException {
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken(ProgressDialogServiceStub.DESCRIPTOR);
			
			data.writeString(message);
			
			// transact returning false means the code was not handled. Only then, and only with a
			// default set, is the call delegated.
			if(!remote.transact(ProgressDialogServiceStub.TRANSACTION_showMessage, data, reply, 0)
					&& ProgressDialogServiceStub.getDefault() != null
			) {
				
				ProgressDialogServiceStub.getDefault().showMessage(message);
				
			} else {
				
				// readException rethrows any exception the remote side wrote before its result.
				reply.readException();
			}
			
		} finally {
			
			reply.recycle();
			
			data.recycle();
		}
	}
	
	@Override
	public int close() throws RemoteException {
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken(ProgressDialogServiceStub.DESCRIPTOR);
			
			if(!remote.transact(ProgressDialogServiceStub.TRANSACTION_close, data, reply, 0)
					&& ProgressDialogServiceStub.getDefault() != null
			) {
				
				return ProgressDialogServiceStub.getDefault().close();
				
			} else {
				
				reply.readException();
				
				return reply.readInt();
			}
			
		} finally {
			
			reply.recycle();
			
			data.recycle();
		}
	}
	
	@Override
	public int openDialog(int length, String text) throws RemoteException {
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken(ProgressDialogServiceStub.DESCRIPTOR);
			
			// The arguments are written as int then String, matching the order in which the stub's
			// onTransact reads them.
			data.writeInt(length);
			
			data.writeString(text);
			
			if(!remote.transact(ProgressDialogServiceStub.TRANSACTION_openDialog, data, reply, 0)
					&& ProgressDialogServiceStub.getDefault() != null
			) {
				
				return ProgressDialogServiceStub.getDefault().openDialog(length, text);
				
			} else {
				
				reply.readException();
				
				return reply.readInt();
			}
			
		} finally {
			
			reply.recycle();
			
			data.recycle();
		}
	}
	
	@Override
	public void dismissDialog() throws RemoteException {
		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken(ProgressDialogServiceStub.DESCRIPTOR);
			
			if(!remote.transact(ProgressDialogServiceStub.TRANSACTION_dismissDialog, data, reply, 0)
					&& ProgressDialogServiceStub.getDefault() != null
			) {
				
				ProgressDialogServiceStub.getDefault().dismissDialog();
				
			} else {
				
				reply.readException();
			}
			
		} finally {
			
			reply.recycle();
			
			data.recycle();
		}
	}
	
	@Override
	public IBinder asBinder() {
		
		return remote;
	}
	
	/**
	 * Fallback target used when the remote side does not handle a transaction. The stub's
	 * getDefault reads this field.
	 */
	public static ProgressDialogService defaultImpl;
}
