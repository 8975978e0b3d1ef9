/*
 * Server side of the progress-dialog Binder contract. Subclasses implement the four calls, and
 * onTransact decodes each incoming Parcel and passes it on to them. asInterface gives callers
 * either the local object or a proxy around the remote binder.
 */
package app.migration;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ProgressDialogServiceStub extends Binder implements ProgressDialogService {
	
	public ProgressDialogServiceStub() {
		
		// Registering this object under the descriptor lets queryLocalInterface return it to
		// callers in the same process.
		this.attachInterface(
				
				this,
				DESCRIPTOR
		);
	}

	public static ProgressDialogService asInterface(IBinder obj) {
		
		if((obj == null)) {
			
			return null;
		}
		
		IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
		
		// A local match is returned directly, so in-process calls skip Parcel marshalling. A null
		// binder yields null.
		if(iface != null && iface instanceof ProgressDialogService) {
			
			return (ProgressDialogService)iface;
		}
		
		return new ProgressDialogServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		
		switch(code) {
		
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
			
		case TRANSACTION_openDialog:{
			
			// enforceInterface checks the caller's token against the descriptor before any
			// argument is read.
			data.enforceInterface(DESCRIPTOR);
			int _result = this.openDialog(
					data.readInt(),
					data.readString()
			);
			
			reply.writeNoException();
			// The order is no exception first, then the result, because the proxy reads them in
			// that order.
			reply.writeInt(_result);
			
			return true;
		}
		
		case TRANSACTION_showMessage:{
			
			data.enforceInterface(DESCRIPTOR);
			this.showMessage(data.readString());
			
			reply.writeNoException();
			
			return true;
		}
		
		case TRANSACTION_close:{
			
			data.enforceInterface(DESCRIPTOR);
			int _result = this.close();
			
			reply.writeNoException();
			reply.writeInt(_result);
			
			return true;
		}
		
		case TRANSACTION_dismissDialog:{
			
			data.enforceInterface(DESCRIPTOR);
			this.dismissDialog();
			
			reply.writeNoException();
			
			return true;
		}
		
		default:
			// Unknown codes fall through to the Binder default handling.
			return super.onTransact(code, data, reply, flags);
			
		}
	}
	
	public static ProgressDialogService getDefault() {
		
		return ProgressDialogServiceProxy.defaultImpl;
	}

	@Override
	public IBinder asBinder() {
		
		return this;
	}
}
