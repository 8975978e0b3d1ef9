/*
 * Restores a CardReaderError from a parcel by copying the bundle's string values into a map, then
 * lets CardReaderError.fromDict choose the concrete subclass from its _type entry.
 */
package com.bratatix.sofydataf.error;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

class CardReaderErrorCreator implements Parcelable.Creator<CardReaderError> {
    @Override
    public CardReaderError createFromParcel( Parcel source ) {
        final Bundle data = source.readBundle();
        final Map<String, String> dict = new HashMap<>();
        for( String key : data.keySet() ) {
            dict.put( key, data.getString( key ) );
        }
        return CardReaderError.fromDict( dict );
    }

    @Override
    public CardReaderError[] newArray( int size ) {
        return new CardReaderError[size];
    }
}
