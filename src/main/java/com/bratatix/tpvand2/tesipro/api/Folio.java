package com.bratatix.tpvand2.tesipro.api;

/** A folio (a guest's or a company's hotel account) that tickets can be charged to. */
public class Folio {
    public String id;
    public String code;
    public String name;
    public String serie;
    public FolioType folioType;
    public ReservationRoomStaySummary reservationRoomStaySummary;
}
