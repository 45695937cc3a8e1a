/*
 * Resource type extending BaseResource that adds one boxed Long error field, null until set, and
 * overrides the two JSON conversion methods.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCategory extends BaseResource {
    Long error;

    public Long getError() {
        return error;
    }

    public void setError(Long error) {
        this.error = error;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
