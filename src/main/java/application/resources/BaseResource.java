package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common base of the items the lists and spinners hold. id and name are public, so code in other
 * packages may read them directly.
 */
public abstract class BaseResource {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract JSONObject convert2JSONObject() throws JSONException;

    public abstract void convertJSONObject2Resource(JSONObject object) throws JSONException;
}
