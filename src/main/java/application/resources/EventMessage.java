package application.resources;

/**
 * Posted on the EventBus; subscribers compare the notification text.
 */
public class EventMessage {
    private String notification;

    public EventMessage(String notification) {
        this.notification = notification;
    }

    public String getNotification() {
        return notification;
    }
}
