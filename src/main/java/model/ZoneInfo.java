package model;

import java.util.List;

/** A zone (dining room) of the bookings service with its tables. */
public class ZoneInfo {
    public String id;
    public List<TableInfo> tables;
}
