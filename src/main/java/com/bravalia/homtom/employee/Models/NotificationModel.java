/*
 * A data holder with a no-argument constructor and getters for the stored fields.
 */
package com.bravalia.homtom.employee.Models;

/**
 * One entry of Root/SendNotification/<key>. time is in milliseconds.
 */
public class NotificationModel {
    private String title;
    private String message;
    /**
     * A long, so millisecond values fit.
     */
    private long time;

    public NotificationModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }
}
