package com.bratatix.tpvand2.tesipro.api;

/** A chargeable service of the property; postings name it by id. */
public class Service {
    public String id;
    public String code;
    public String name;
}
