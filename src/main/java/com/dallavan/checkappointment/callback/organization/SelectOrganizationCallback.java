/*
 * Receives the organization the host's picker settled on, as an OrganizationInfoVo.
 */
package com.dallavan.checkappointment.callback.organization;

import com.dallavan.checkappointment.model.OrganizationInfoVo;

/**
 * 宿主选好机构后回调
 */
public interface SelectOrganizationCallback {
    void onSelectOrganizationReceiver(OrganizationInfoVo infoVo);
}
