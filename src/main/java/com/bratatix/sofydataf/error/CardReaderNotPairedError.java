/*
 * Specialises CardReaderError for the NOT_PAIRED type. All constructors chain to the
 * three-argument form, and a fromDict factory matches the map produced by the inherited toDict.
 */
package com.bratatix.sofydataf.error;

import android.os.Parcelable;

import com.bratatix.sofydataf.domain.CardReaderErrorType;
import com.bratatix.sofydataf.domain.Transaction;

import java.util.Map;

/**
 * Error for a card reader that is not paired
 */
public class CardReaderNotPairedError extends CardReaderError {

    public CardReaderNotPairedError() {
        this( null, null, null );
    }

    /**
     * Reads only message and transactionResult, because the caller has already matched _type. An
     * absent message is kept as null rather than replaced with an empty string.
     */
    public static CardReaderNotPairedError fromDict( Map<String, String> data ) {
        String message = data.get( "message" );
        Transaction.Result transactionResult = null;
        // valueOf throws on null or an unknown name. The catch leaves the value null, so the next
        // line substitutes FAILED.
        try {
            transactionResult = Transaction.Result.valueOf( data.get( "transactionResult" ) );
        }
        catch( Exception e ) {}

        transactionResult = transactionResult != null ? transactionResult : Transaction.Result.FAILED;
        return new CardReaderNotPairedError( message, null, transactionResult );

    }

    public CardReaderNotPairedError( String message ) {
        this( message, null, null );
    }

    public CardReaderNotPairedError( String message, Throwable cause ) {
        this( message, cause, null );
    }

    public CardReaderNotPairedError( Throwable cause ) {
        this( null, cause, null );
    }

    public CardReaderNotPairedError( Throwable cause, Transaction.Result transactionResult ) {
        this( null, cause, transactionResult );
    }

    public CardReaderNotPairedError( String message, Throwable cause, Transaction.Result  transactionResult ) {
        super( message, cause, transactionResult );
    }

    @Override
    public CardReaderErrorType getType() {
        return CardReaderErrorType.NOT_PAIRED;
    }

    /**
     * Used when a reader asks for this exact class. Decoding still goes through the base creator
     * and its _type check.
     */
    public static final Parcelable.Creator<CardReaderNotPairedError> CREATOR = new CardReaderNotPairedErrorCreator();
}
