package printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of PrinterService: asInterface gives the service in this process, or a proxy that
 * sends each call through the binder.
 */
public abstract class PrinterServiceStub extends Binder implements PrinterService {
    static final String DESCRIPTOR = "printer.PrinterService";
    static final int TRANSACTION_printMonoData = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_printDirect = IBinder.FIRST_CALL_TRANSACTION + 1;

    public PrinterServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static PrinterService asInterface(IBinder binder) {
        if (binder == null) return null;
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof PrinterService) return (PrinterService) local;
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_printMonoData: {
                data.enforceInterface(DESCRIPTOR);
                int result = printMonoData(data.createByteArray());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_printDirect: {
                data.enforceInterface(DESCRIPTOR);
                int result = printDirect(data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    static class Proxy implements PrinterService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private int call(int code, byte[] bytes, int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (code == TRANSACTION_printMonoData) data.writeByteArray(bytes);
                else data.writeInt(value);
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int printMonoData(byte[] bytes) throws RemoteException {
            return call(TRANSACTION_printMonoData, bytes, 0);
        }

        @Override
        public int printDirect(int command) throws RemoteException {
            return call(TRANSACTION_printDirect, null, command);
        }
    }
}
