/*
 * Declares an ARouter provider service whose one method supplies a NavigationCallback.
 */
package com.dallavan.common.arouter;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAppService extends IProvider {

    NavigationCallback getNavCallback();
}
