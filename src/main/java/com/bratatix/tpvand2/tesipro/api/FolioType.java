package com.bratatix.tpvand2.tesipro.api;

public class FolioType {
    public String code;
    public String name;
}
