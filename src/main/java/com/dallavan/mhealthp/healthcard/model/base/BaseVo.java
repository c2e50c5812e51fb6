/*
 * Concrete do-nothing value object that reads no JSON fields and writes none, so it can be created
 * directly or extended selectively.
 */
package com.dallavan.mhealthp.healthcard.model.base;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    @Override
    public void buideJson(String josnString) {
        if (josnString != null) {
            try {
                JSONObject job = new JSONObject(josnString);
                buideJson(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public String toJsonString() {
        JSONObject ob = toJson();
        if (ob != null) {
            return ob.toString();
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        // Returning null makes toJsonString return null too, unless a subclass overrides this.
        return null;
    }


}
