package com.bratatix.tpvand2.tesipro.api;

import java.util.List;

/** One page of the folios open for charges at the point of sale. */
public class GetFolioListPosResponse {
    public List<Folio> list;
    public int total;
}
