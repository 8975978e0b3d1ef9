/*
 * Defines the base card reader exception, which carries a Transaction.Result that defaults to
 * FAILED and crosses processes as a flat string map. toDict writes _type (the runtime class's
 * simple name), message and transactionResult. writeToParcel stores that map as a Bundle, and
 * fromDict reads it back, dispatching on _type to the matching subclass factory. Subclasses
 * override getType to report their CardReaderErrorType.
 */
package com.bratatix.sofydataf.error;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.bratatix.sofydataf.domain.CardReaderErrorType;
import com.bratatix.sofydataf.domain.Transaction;

import java.util.HashMap;
import java.util.Map;

public class CardReaderError extends RuntimeException implements Parcelable {

    private final Transaction.Result transactionResult;

    public CardReaderError() {
        this( null,  null, null );
    }

    /**
     * An unknown or missing _type falls back to a base CardReaderError. For example, {_type:
     * ConnectionFailedError, message: timeout} yields a ConnectionFailedError with message timeout
     * and result FAILED.
     */
    public static CardReaderError fromDict( Map<String, String> data ) {
        final String classNameKey = "_type";
        String className = data.get( classNameKey );
        className = className != null ? className : "";
        if( className.equals( ConnectionFailedError.class.getSimpleName() ) ) {
            return ConnectionFailedError.fromDict( data );
        }
        if( className.equals( OperationInterruptedError.class.getSimpleName() ) ) {
            return OperationInterruptedError.fromDict( data );
        }
        if( className.equals( CardReaderIpcError.class.getSimpleName() ) ) {
            return CardReaderIpcError.fromDict( data );
        }
        if( className.equals( CardReaderNotPairedError.class.getSimpleName() ) ) {
            return CardReaderNotPairedError.fromDict( data );
        }

        // no known subclass, build the base class
        String message = data.get( "message" );
        // Unlike the subclass factories, the base path turns a missing message into an empty
        // string.
        message = message != null ? message : "";
        Transaction.Result transactionResult = null;
        // Enum.valueOf throws on a null or unrecognised name. The exception is swallowed and
        // FAILED is used instead.
        try {
            transactionResult = Transaction.Result.valueOf( data.get( "transactionResult" ) );
        }
        catch( Exception e ) {}

        transactionResult = transactionResult != null ? transactionResult : Transaction.Result.FAILED;
        return new CardReaderError( message, null, transactionResult );
    }

    public Map<String, String> toDict() {
        Map<String, String> data = new HashMap<>();
        data.put( "_type", this.getClass().getSimpleName() );
        data.put( "message", this.getMessage() );
        // getTransactionResult never returns null, because the constructor replaces null with
        // FAILED.
        data.put( "transactionResult", this.getTransactionResult().name() );
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        final Map<String, String> msg = this.toDict();
        final Bundle data = new Bundle();
        for( Map.Entry<String, String> entry : msg.entrySet() ) {
            data.putString( entry.getKey(), entry.getValue() );
        }
        dest.writeBundle( data );
    }

    public static final Parcelable.Creator<CardReaderError> CREATOR = new CardReaderErrorCreator();

    public CardReaderError( String message ) {
        this( message, null, null );
    }

    public CardReaderError( String message, Throwable cause ) {
        this( message, cause, null );
    }

    public CardReaderError( Throwable cause ) {
        this( null, cause, null );
    }

    public CardReaderError( Throwable cause, Transaction.Result transactionResult ) {
        this( null, cause, transactionResult );
    }

    public CardReaderError( String message, Throwable cause, Transaction.Result transactionResult ) {
        // With no message but a cause, the cause's toString becomes the message: an
        // IOException("x") gives java.io.IOException: x. With neither, the message stays null.
        super( message == null ? (cause != null ? cause.toString() : null) : message , cause );
        this.transactionResult = transactionResult != null ? transactionResult : Transaction.Result.FAILED;
    }

    public Transaction.Result getTransactionResult() {
        return transactionResult;
    }

    /**
     * Gets error type.
     */
    public CardReaderErrorType getType() {
        return CardReaderErrorType.UNSPECIFIED;
    }

}
