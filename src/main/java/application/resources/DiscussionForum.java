/*
 * A read-only forum thread: the inherited id and name, plus the topic and the customer it belongs
 * to.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionForum extends BaseResource {
    private String topic;
    private String customer_name;

    public String getTopic() {
        return topic;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
