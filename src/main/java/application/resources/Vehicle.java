/*
 * Holds a vehicle number and its unit's name, with getters only; converting to JSON gives null and
 * reading JSON sets neither field, so both stay null.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle extends BaseResource {
    private String vehicle_no;
    private String unit_name;

    public String getVehicle_no() {
        return vehicle_no;
    }

    public String getUnit_name() {
        return unit_name;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
