/*
 * A read-only notice: the inherited id and name, plus a title, description, customer and creation
 * time.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends BaseResource {
    private String notice_title;
    private String notice_description;
    private String customer_name;
    /**
     * creation_time is a primitive long, so a notice without a time reads as 0 rather than null.
     */
    private long creation_time;

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_description() {
        return notice_description;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public long getCreation_time() {
        return creation_time;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
