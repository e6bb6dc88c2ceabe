package com.brideno.event;

/**
 * A watched or scheduled event of a customer on an item.
 */
public class Event {
    private int eventId;
    private int itemId;
    private String itemType;
    private String dataSource;
    private String eventType;
    private String eventDate;

    public int getEventId() {
        return eventId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** "watched" or "scheduled". */
    public String getEventType() {
        return eventType;
    }

    /** Starts with the date, yyyy-MM-dd. */
    public String getEventDate() {
        return eventDate;
    }
}
