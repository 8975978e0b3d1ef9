package com.bratatix.tpvand2.tesipro.api;

/** The stay behind a folio: its board, the guest's preferences and the credit left to charge. */
public class ReservationRoomStaySummary {
    public Board board;
    public String customerPreference;
    public Double creditAvailable;
    public Boolean hasCredit;
}
