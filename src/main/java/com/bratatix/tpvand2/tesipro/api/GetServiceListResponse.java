package com.bratatix.tpvand2.tesipro.api;

import java.util.List;

public class GetServiceListResponse {
    public List<Service> list;
    public int total;
}
