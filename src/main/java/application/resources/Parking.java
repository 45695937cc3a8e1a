/*
 * A read-only parking slot: the inherited id and name, plus the slot number and the name of the
 * unit it belongs to.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class Parking extends BaseResource {
    private String car_parking_no;
    private String unit_name;

    public String getCar_parking_no() {
        return car_parking_no;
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
