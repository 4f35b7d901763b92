package com.lannoria.plugin.sdk.wzevent;

/**
 * EventBus message: an event id with one text payload.
 */
public class MessageEvent {

    /**
     * Stays 0 until setEventId is called; the constructor sets only the message.
     */
    private int eventId;
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getMessage() {
        return message;
    }
}
