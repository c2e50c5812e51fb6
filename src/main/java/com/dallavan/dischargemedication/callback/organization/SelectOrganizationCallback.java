/*
 * Has a single abstract method, so a lambda can implement it.
 */
package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

/**
 * 宿主选好机构后回调
 */
public interface SelectOrganizationCallback {
    void onSelectOrganizationReceiver(OrganizationInfoVo infoVo);
}
