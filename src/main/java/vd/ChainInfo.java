package vd;

import weltetor.model.WeltetorRecord;

/** Encadenamiento of a record. */
public class ChainInfo extends WeltetorRecord {
}
