package com.bratatix.tpvand2;

public class DatabaseHelper {
}
