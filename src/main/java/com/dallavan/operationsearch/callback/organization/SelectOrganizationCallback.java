/*
 * Receives the organization that the host picked during onMultiOrganizationSelect.
 */
package com.dallavan.operationsearch.callback.organization;

import com.dallavan.operationsearch.model.OrganizationInfoVo;

/**
 * 宿主选好机构后回调
 */
public interface SelectOrganizationCallback {
    void onSelectOrganizationReceiver(OrganizationInfoVo infoVo);
}
