package com.bratatix.tpvand2;

/**
 * Stock settings read by the stock screens: stockNegativo is "1" when stock may go below zero,
 * stockWarehouse the id of the default warehouse ("" for none).
 */
public class Config {
    public static String stockNegativo = "0";
    public static String stockWarehouse = "";
}
