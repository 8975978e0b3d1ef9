/*
 * Decodes an OperationInterruptedError by delegating to CardReaderError.CREATOR, whose fromDict
 * picks the subclass from _type. It throws IllegalArgumentException if the decoded error is any
 * other class.
 */
package com.bratatix.sofydataf.error;

import android.os.Parcel;
import android.os.Parcelable;

class OperationInterruptedErrorCreator implements Parcelable.Creator<OperationInterruptedError> {
    @Override
    public OperationInterruptedError createFromParcel( Parcel source ) {
        CardReaderError error = CardReaderError.CREATOR.createFromParcel( source);
        if( !(error instanceof OperationInterruptedError)  ) {
            throw new IllegalArgumentException();
        }
        return (OperationInterruptedError) error;
    }

    @Override
    public OperationInterruptedError[] newArray( int size ) {
        return new OperationInterruptedError[size];
    }
}
