/*
 * Specialises CardReaderError for the OPERATION_INTERRUPTED_BY_USER type. Constructors chain to
 * the three-argument form, and fromDict restores an instance from the message and
 * transactionResult entries.
 */
package com.bratatix.sofydataf.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratatix.sofydataf.domain.CardReaderErrorType;
import com.bratatix.sofydataf.domain.Transaction;

import java.util.Map;

public class OperationInterruptedError extends CardReaderError {

    public OperationInterruptedError() {
        this( null, null, null );
    }

    /**
     * Reached from CardReaderError.fromDict when _type equals OperationInterruptedError. The cause
     * is not restored, and an absent message stays null.
     */
    public static OperationInterruptedError fromDict( Map<String, String> data ) {
        String message = data.get( "message" );
        Transaction.Result transactionResult = null;
        try {
            // A null or unrecognised name makes valueOf throw. The empty catch keeps the value
            // null, so FAILED is used.
            transactionResult = Transaction.Result.valueOf( data.get( "transactionResult" ) );
        }
        catch( Exception e ) {}

        transactionResult = transactionResult != null ? transactionResult : Transaction.Result.FAILED;
        return new OperationInterruptedError( message, null, transactionResult );
    }

    public OperationInterruptedError( String message ) {
        this( message, null, null );
    }

    public OperationInterruptedError( String message, Throwable cause ) {
        this( message, cause, null );
    }

    public OperationInterruptedError( Throwable cause ) {
        this( null, cause, null );
    }

    public OperationInterruptedError( Throwable cause, Transaction.Result transactionResult ) {
        this( null, cause, transactionResult );
    }

    public OperationInterruptedError( String message, Throwable cause, Transaction.Result transactionResult ) {
        super( message, cause, transactionResult );
    }

    @Override
    public CardReaderErrorType getType() {
        // Reports OPERATION_INTERRUPTED_BY_USER, whose id is the same string as the constant name.
        return CardReaderErrorType.OPERATION_INTERRUPTED_BY_USER;
    }

    public static final Parcelable.Creator<OperationInterruptedError> CREATOR = new OperationInterruptedErrorCreator();

    /**
     * Only calls the base implementation, so the parcel holds the same bundle layout as every
     * other card reader error, with _type set to OperationInterruptedError.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
    }
}
