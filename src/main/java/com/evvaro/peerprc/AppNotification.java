/*
 * Holds one notification: a numeric id, a string notification ID, its date, title and contents,
 * all exposed through getters and setters. Alert reads the title, date and contents to build its
 * cards, URL-decoding the title and contents only when they are displayed.
 */
package com.evvaro.peerprc;

public class AppNotification {
    /**
     * id is a boxed Integer, so the no-argument constructor leaves it null, while the full
     * constructor autoboxes its int argument.
     */
    Integer id;
    String app_notification_id, date_notif, title_notification, contents;

    public AppNotification(int id, String app_notification_id, String date_notif,
                            String title_notification, String contents) {
        this.id = id;
        this.app_notification_id = app_notification_id;
        this.date_notif = date_notif;
        this.title_notification = title_notification;
        this.contents = contents;
    }

    /**
     * Leaves every field null, to be filled one at a time through the setters.
     */
    public AppNotification() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getApp_notification_id() {
        return app_notification_id;
    }

    public void setApp_notification_id(String app_notification_id) {
        this.app_notification_id = app_notification_id;
    }

    public String getDate_notif() {
        return date_notif;
    }

    public void setDate_notif(String date_notif) {
        this.date_notif = date_notif;
    }

    public String getTitle_notification() {
        return title_notification;
    }

    public void setTitle_notification(String title_notification) {
        this.title_notification = title_notification;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }


}
