/*
 * Turns JSON text to and from subclass fields: the string methods parse or render, and subclasses
 * supply the JSONObject conversions.
 */
package com.dallavan.mhealthp.healthcard.model.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBaseVoSerializ implements BaseVoSerializ {
	private static final long serialVersionUID = 1L;

	@Override
	public void buideJson(String josnString) {
		if (josnString != null) {
			try {
				JSONObject job = new JSONObject(josnString);
				buideJson(job);
			} catch (JSONException e) {
				// Parse errors and subclass JSONExceptions are only printed, and fields already
				// set stay as they were.
				e.printStackTrace();
			}

		}
	}

	@Override
	public String toJsonString() {
		JSONObject ob = toJson();
		if (ob != null) {
			return ob.toString();
		}
		// Null when toJson returns null.
		return null;
	}

	@Override
	public abstract void buideJson(JSONObject job) throws JSONException;

	public abstract JSONObject toJson();
}
