/*
 * Enumerates card reader error kinds. Each kind carries a string id that is identical to its
 * constant name. A static map built at class load looks up kinds by id: parse rejects unknown ids
 * and parseOrNull returns null for them.
 */
package com.bratatix.sofydataf.domain;

import java.util.HashMap;

import zutils.common.annotations.NoProguard;

/**
 * Card reader error type, looked up by its id
 */
@NoProguard
public enum CardReaderErrorType {
    UNSPECIFIED("UNSPECIFIED"),
    IPC_ERROR("IPC_ERROR"),
    APK_NOT_INSTALLED( "APK_NOT_INSTALLED" ),
    CONNECTION_FAILED( "CONNECTION_FAILED" ),
    OPERATION_INTERRUPTED_BY_USER( "OPERATION_INTERRUPTED_BY_USER" ),
    NOT_PAIRED("NOT_PAIRED"),
    DB_ERROR("DB_ERROR")
    ;

    private final String id;

    /**
     * Filled once by the static block from values(), keyed by getId(). Lookups are case-sensitive,
     * so "ipc_error" is not found.
     */
    private static HashMap<String, CardReaderErrorType> valueMap = new HashMap<>();

    static {
        for( CardReaderErrorType t : CardReaderErrorType.values() ) {
            valueMap.put( t.getId(), t );
        }
    }

    CardReaderErrorType( String id ) {
        this.id = id;
    }

    public static CardReaderErrorType parse( String id ) {
        CardReaderErrorType t = parseOrNull( id );
        if(t == null)
            throw new IllegalArgumentException( "Unknown CardReaderErrorType: " + id);
        return t;
    }

    public static CardReaderErrorType parseOrNull( String id ) {
        return valueMap.get( id );
    }

    public String getId() {
        return id;
    }

    public String serialize() {
        return id;
    }
}
