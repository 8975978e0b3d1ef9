/*
 * Rebuilds a Transaction from a parcel: it reads the parcel's bundle, copies each key's string
 * value into a map and passes that map to Transaction.fromDict.
 */
package com.bratatix.sofydataf.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

class TransactionCreator implements Parcelable.Creator<Transaction> {
    @Override
    public Transaction createFromParcel( Parcel source ) {
        // Passes Transaction's class loader to readBundle. Each value is then read with getString,
        // so the entries are expected to be strings.
        final Bundle data = source.readBundle( Transaction.class.getClassLoader() );
        final Map<String, String> dict = new HashMap<>();
        for( String key : data.keySet() ) {
            dict.put( key, data.getString( key ) );
        }
        return Transaction.fromDict( dict );
    }

    @Override
    public Transaction[] newArray( int size ) {
        return new Transaction[size];
    }
}
