package vd;

import java.util.Date;

/** The record before this one in its chain: its invoice id and its hash. */
public class PreviousRecord {
    public String nif;
    public String number;
    public Date date;
    public String hash;
}
