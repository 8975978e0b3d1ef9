/*
 * Decodes a CardReaderIpcError by delegating to the base creator, which picks the subclass from
 * _type. It throws IllegalArgumentException if the parcel held any other error class.
 */
package com.bratatix.sofydataf.error;

import android.os.Parcel;
import android.os.Parcelable;

class CardReaderIpcErrorCreator implements Parcelable.Creator<CardReaderIpcError> {
    @Override
    public CardReaderIpcError createFromParcel( Parcel source ) {
        CardReaderError error = CardReaderError.CREATOR.createFromParcel( source);
        if( !(error instanceof CardReaderIpcError)  ) {
            throw new IllegalArgumentException();
        }
        return (CardReaderIpcError)error;
    }

    @Override
    public CardReaderIpcError[] newArray( int size ) {
        return new CardReaderIpcError[size];
    }
}
