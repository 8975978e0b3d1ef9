/*
 * Decodes a ConnectionFailedError via the base CREATOR, which selects the subclass from _type. It
 * throws IllegalArgumentException when the parcel encoded some other error class.
 */
package com.bratatix.sofydataf.error;

import android.os.Parcel;
import android.os.Parcelable;

class ConnectionFailedErrorCreator implements Parcelable.Creator<ConnectionFailedError> {
    @Override
    public ConnectionFailedError createFromParcel( Parcel source ) {
        CardReaderError error = CardReaderError.CREATOR.createFromParcel( source);
        if( !(error instanceof ConnectionFailedError)  ) {
            throw new IllegalArgumentException();
        }
        return (ConnectionFailedError)error;
    }

    @Override
    public ConnectionFailedError[] newArray( int size ) {
        return new ConnectionFailedError[size];
    }
}
