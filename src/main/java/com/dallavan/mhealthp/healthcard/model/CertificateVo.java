/*
 * Holds identity document details, each starting as an empty string, so a fresh object holds no
 * nulls. buideJson copies a key only when it is present and not JSON null, so absent keys keep
 * their current values; a JSONException from the parse propagates to the caller.
 */
package com.dallavan.mhealthp.healthcard.model;

import com.dallavan.mhealthp.healthcard.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateVo extends BaseVo {
    public String certificateNo = "";
    public String certificateType = "";
    public String source = "";
    public String certificateTypeText = "";
    public String sourceText = "";

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        if (!job.isNull("certificateNo")) {certificateNo = job.getString("certificateNo");}
        if (!job.isNull("certificateType")) {certificateType = job.getString("certificateType");}
        if (!job.isNull("source")) {source = job.getString("source");}
        if (!job.isNull("certificateTypeText")) {certificateTypeText = job.getString("certificateTypeText");}
        if (!job.isNull("sourceText")) {sourceText = job.getString("sourceText");}
    }
}
