package com.bratatix.tpvand2.tesipro.api;

/** The board (meal plan) of a stay. */
public class Board {
    public String code;
    public String name;
}
