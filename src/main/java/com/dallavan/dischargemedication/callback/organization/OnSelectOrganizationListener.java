/*
 * The module reads organizations from the host through the two getters; for a selection, it hands
 * over a callback that the host answers later.
 */
package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

/**
 * 由宿主提供机构：单机构时的机构、多机构时的默认机构，及多机构时的选择
 */
public interface OnSelectOrganizationListener {
    OrganizationInfoVo onSignleOrganizationTransmit();

    OrganizationInfoVo onMultiOrganizationDefaultTransmit();

    void onMultiOrganizationSelect(SelectOrganizationCallback callback);
}
