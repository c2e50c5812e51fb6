/*
 * Contract for Java-serialisable value objects that convert to and from JSON, as raw text or as
 * org.json objects.
 */
package com.dallavan.mhealthp.healthcard.model.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface BaseVoSerializ extends Serializable {
	public void buideJson(String josnString);

	public void buideJson(JSONObject job) throws JSONException;

	public String toJsonString();

	public JSONObject toJson();
}
