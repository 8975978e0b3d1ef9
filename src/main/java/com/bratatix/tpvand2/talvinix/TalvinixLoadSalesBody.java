package com.bratatix.tpvand2.talvinix;

import java.util.ArrayList;
import java.util.List;

/** The sales of one closing of one terminal. */
public class TalvinixLoadSalesBody {
    public String terminal;
    public String codeTerminal;
    public List<TalvinixTicket> tickets = new ArrayList<>();
}
