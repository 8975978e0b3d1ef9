/*
 * Specialises CardReaderError for the IPC_ERROR type. Every constructor funnels into the
 * three-argument one, and fromDict rebuilds an instance from the map written by the inherited
 * toDict.
 */
package com.bratatix.sofydataf.error;

import android.os.Parcelable;

import com.bratatix.sofydataf.domain.CardReaderErrorType;
import com.bratatix.sofydataf.domain.Transaction;

import java.util.Map;

/**
 * Card reader error of type IPC_ERROR
 */
public class CardReaderIpcError extends CardReaderError {

    public CardReaderIpcError() {
        this( null, null, null );
    }

    /**
     * Ignores _type, since CardReaderError.fromDict has already dispatched on it. A missing
     * message stays null, and with no cause the resulting exception message is null.
     */
    public static CardReaderIpcError fromDict( Map<String, String> data ) {
        String message = data.get( "message" );
        Transaction.Result transactionResult = null;
        // A missing or unrecognised transactionResult makes valueOf throw. The exception is
        // swallowed, so the result falls back to FAILED.
        try {
            transactionResult = Transaction.Result.valueOf( data.get( "transactionResult" ) );
        }
        catch( Exception e ) {}

        transactionResult = transactionResult != null ? transactionResult : Transaction.Result.FAILED;
        return new CardReaderIpcError( message, null, transactionResult );

    }

    public CardReaderIpcError( String message ) {
        this( message, null, null );
    }

    public CardReaderIpcError( String message, Throwable cause ) {
        this( message, cause, null );
    }

    public CardReaderIpcError( Throwable cause ) {
        this( null, cause, null );
    }

    public CardReaderIpcError( Throwable cause, Transaction.Result transactionResult ) {
        this( null, cause, transactionResult );
    }

    public CardReaderIpcError( String message, Throwable cause, Transaction.Result transactionResult ) {
        super( message, cause, transactionResult );
    }

    /**
     * This is the reported type. The _type key in toDict uses the class name instead,
     * CardReaderIpcError.
     */
    @Override
    public CardReaderErrorType getType() {
        return CardReaderErrorType.IPC_ERROR;
    }

    /**
     * Required by the Parcelable protocol; without it Parcel.readParcelable throws a BadParcelableException.
     */
    public static final Parcelable.Creator<CardReaderIpcError> CREATOR = new CardReaderIpcErrorCreator();
}
