package application.resources;

/**
 * A school activity row, read from the Base64 JSON in a reply's data slot.
 */
public class Activity {
    private String id;
    private String title;
    private String description;
    private String activity_date_str;
    private String notice_date_str;
    private String date_str;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getActivity_date_str() {
        return activity_date_str;
    }

    public String getNotice_date_str() {
        return notice_date_str;
    }

    public String getDate_str() {
        return date_str;
    }
}
