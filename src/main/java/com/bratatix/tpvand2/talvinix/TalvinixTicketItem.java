package com.bratatix.tpvand2.talvinix;

import java.util.ArrayList;
import java.util.List;

/** A ticket line; a line of a pack says whether it heads the pack and which pack it belongs to. */
public class TalvinixTicketItem extends TalvinixTicketSubItem {
    public String type;
    public String isPack;
    public String isMainOfPack;
    public int packId;
    public List<TalvinixTicketSubItem> modifiers = new ArrayList<>();
}
