/*
 * A base for single-organization hosts, which implement only onSignleOrganizationTransmit; the
 * default lookup returns null and selection does nothing, so its callback is never invoked.
 */
package com.dallavan.operationsearch.callback.organization;

import com.dallavan.operationsearch.model.OrganizationInfoVo;

/**
 * 单机构宿主只需给出onSignleOrganizationTransmit：没有默认机构，也不选择机构
 */
public abstract class OnSingleOrganizaitonListenter implements OnSelectOrganizationListener {

    @Override
    public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
        return null;
    }

    @Override
    public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {
    }
}
