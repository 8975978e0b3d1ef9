package weltetor.model;

import vd.PreviousRecord;

/** The chain link of a record: first of its chain, or the record before it. */
public class WeltetorRecord {
    public boolean isFirst;
    public PreviousRecord previousRecord;
}
