/*
 * Shows outpatient cost records for the selected family member. onCreate sets up the toolbar and
 * click handlers, and refreshUI runs once a family member exists, either at start or after
 * onChangeFamilySuccess. refreshUI sets the name, inflates the list layout from a ViewStub on
 * first use, then posts a query. The success callback replaces mList and notifies the adapter,
 * whose rows open the detail screen. mLoadViewHelper, created with the stub, switches between the
 * loading, empty, error and content states.
 */
package com.dallavan.mzfy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.mzfy.R;
import com.dallavan.mzfy.model.MzfyVo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mzfy/MzfyHomeActivity")
public class MzfyHomeActivity extends BaseChangeFamilyActivity {
    private TextView mNameTv;
    private ViewStub mViewStub;
    private RecyclerView mRecyclerView;

    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<MzfyVo> mList = new ArrayList<>();
    private CommonAdapter<MzfyVo> mAdapter;
    /**
     * Created lazily on the first query and reused for retries and later family changes.
     */
    private NetworkTask mNetworkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mzfy_activity_home);
        initView();
        setClick();
        // Without a selected member nothing is queried here, and the list appears only after
        // onChangeFamilySuccess.
        if (mFamilyVo != null) {
            refreshUI();
        }
    }

    private void initView() {
        ToolbarUtil.setImmerse(this);
        initToolbar(getString(R.string.mzfy));
        ToolbarUtil.setNavigationIcon(mToolbar, R.drawable.base_back_white);
        ToolbarUtil.setToolbarPadding(this, mToolbar);

        mNameTv = findViewById(R.id.name_tv);
    }

    private void initViewStub() {
        // Runs at most once. A ViewStub can inflate only a single time, and the load helper and
        // adapter built here are reused on every later refresh.
        if (mViewStub != null) {
            return;
        }
        mViewStub = findViewById(R.id.view_stub);
        mViewStub.inflate();

        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<MzfyVo>(mContext, R.layout.mzfy_item_cost_list, mList) {
            @Override
            protected void convert(ViewHolder holder, MzfyVo mzfyVo, int position) {
                holder.setText(R.id.date_tv, mzfyVo.getDate());
                holder.setText(R.id.status_tv, mzfyVo.getInvoiceStatusStr());
                TextView mAmountTv = holder.getView(R.id.amount_tv);
                try {
                    // costAmount is parsed as a double. If it is not a number, the error is logged
                    // and the view is cleared.
                    mAmountTv.setText(SpannableUtil.getRMBSpannable(Double.parseDouble(mzfyVo.costAmount), 12, 16));
                } catch (Exception e) {
                    mAmountTv.setText("");
                    LogUtil.e("TAG", e.getMessage());
                }
                // Hides the divider on the last row only: with 3 items, positions 0 and 1 show it
                // and position 2 does not.
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);
                // Clicks are throttled to one per 500 ms, so a double tap opens the detail screen
                // once. Both the member and the row's record are passed as parcelables.
                RxUtil.setOnClickListener(holder.getConvertView(), view -> {
                    ARouter.getInstance().build("/mzfy/MzfyDetailActivity")
                            .withParcelable("familyVo", mFamilyVo)
                            .withParcelable("mzfyVo", mzfyVo)
                            .navigation();
                });
            }
        };
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), view -> {
            jumpToChangeFamilyActivity();
        });
    }

    /**
     * 门诊费用查询
     */
    private void queryMzCost() {
        // Needs mLoadViewHelper, which initViewStub creates, so this must run after it.
        mLoadViewHelper.showLoading("门诊费用查询中...");
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        // Posts a JSON body keyed by the login user's hospital and the member's patient code and
        // identity card. The medical card type and number go as empty strings.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/listOutpatientExpenses")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("patientCode", mFamilyVo.patientcode)
                .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                .addParameter("patientMedicalCardType", "")
                .addParameter("patientMedicalCardNumber", "")
                .onSuccess((msg, data, extra) -> {
                    List<MzfyVo> list = JSON.parseArray(data, MzfyVo.class);
                    // A null or empty result shows the empty view. Otherwise the list is replaced,
                    // scrolled back to the top and the content view restored.
                    if (list != null && list.size() > 0) {
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(0);
                        mLoadViewHelper.restore();
                    } else {
                        mLoadViewHelper.showEmpty();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // The error view's retry action re-runs the whole query, including the loading
                    // state.
                    mLoadViewHelper.showError(view -> {
                        queryMzCost();
                    });
                })
                .post(this);
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo mFamilyVo) {
        // refreshUI reads the mFamilyVo field, not this parameter.
        refreshUI();
    }

    private void refreshUI() {
        mNameTv.setText(mFamilyVo.realname);
        // Order matters: initViewStub must build mLoadViewHelper and mAdapter before queryMzCost
        // uses them.
        initViewStub();
        queryMzCost();
    }

}
