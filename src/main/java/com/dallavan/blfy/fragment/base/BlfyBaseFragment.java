/*
 * Base for fragments hosted by ApplyPrintActivity. onCreate stores the host activity cast to that
 * type in mActivity. onCreateView inflates the layout each subclass names through getLayoutId and
 * keeps its root in mMainView. Subclasses should read mActivity only after onCreate and mMainView
 * only after onCreateView.
 */
package com.dallavan.blfy.fragment.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.fragment.BaseLoadingFragment;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.ApplyPrintActivity;

public abstract class BlfyBaseFragment extends BaseLoadingFragment{

    protected ApplyPrintActivity mActivity;

    protected View mMainView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mActivity = (ApplyPrintActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container is still passed so the root's layout params resolve against it.
        mMainView = inflater.inflate(getLayoutId(), container, false);
        return mMainView;
    }
    protected abstract int getLayoutId();

    /**
     * Reads the project type from the shared BlfyConfig singleton on every call, so it reflects
     * that singleton's current setting.
     */
    protected boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }

}
