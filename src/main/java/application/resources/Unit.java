/*
 * A resource with no fields of its own: converting it to JSON gives null, and reading JSON into it
 * changes nothing.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class Unit extends BaseResource {

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
