/*
 * Plain mutable holder for one notification. DBSource.getNotifications fills id, title, message,
 * arrival time and read status from a provider row, while NotificationUtils writes those columns
 * itself without building this object.
 */
package com.garriza.model;

/**
 * A push message, and a row of the notifications table.
 */
public class FCM_Notification {
    private long id;
    private String title;
    private String message;
    /**
     * badge_count is not among the columns DBSource reads, so objects built there keep it at 0.
     */
    private int badge_count;
    /**
     * Holds the System.currentTimeMillis value stored when the notification was posted.
     */
    private long arrivalTime;
    /**
     * NotificationUtils inserts 0 here for a new notification.
     */
    private int readStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getBadge_count() {
        return badge_count;
    }

    public void setBadge_count(int badge_count) {
        this.badge_count = badge_count;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(long arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
