/*
 * Decodes a CardReaderNotPairedError through the base CREATOR, whose fromDict dispatches on _type.
 * A parcel that decodes to any other class is rejected with IllegalArgumentException.
 */
package com.bratatix.sofydataf.error;

import android.os.Parcel;
import android.os.Parcelable;

class CardReaderNotPairedErrorCreator implements Parcelable.Creator<CardReaderNotPairedError> {
    @Override
    public CardReaderNotPairedError createFromParcel( Parcel source ) {
        CardReaderError error = CardReaderError.CREATOR.createFromParcel( source);
        if( !(error instanceof CardReaderNotPairedError)  ) {
            throw new IllegalArgumentException();
        }
        return (CardReaderNotPairedError)error;
    }

    @Override
    public CardReaderNotPairedError[] newArray( int size ) {
        return new CardReaderNotPairedError[size];
    }
}
