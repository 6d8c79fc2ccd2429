/*
 * Pairs a Messge string with an EventId string, each with a plain getter and setter and no checks.
 */
package entity;

public class NotificationModel {
    String Messge;
    String EventId;

    public String getMessge() {
        return Messge;
    }

    public void setMessge(String messge) {
        Messge = messge;
    }

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }
}
