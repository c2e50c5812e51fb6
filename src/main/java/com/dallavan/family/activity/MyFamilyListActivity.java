/*
 * Loads the signed-in user's family members from the contact list endpoint and shows them in a
 * RecyclerView. The adapter reads mFamilyList, and each refresh replaces that list's contents in
 * place. MAX caps the list: it blocks the add button, sets the tip text and hides the bottom
 * layout once reached. Each row routes to other screens depending on the member's certification
 * state, and EventBus actions posted by those screens reload the list. Card verification runs as a
 * chain: a row tap calls sendMessageData, its success opens a PassPopView, and that popup calls
 * back inputFinish, which calls testMessageData; success there reloads the list.
 */
package com.dallavan.family.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.basepay.view.OnPasswordInputFinish;
import com.dallavan.basepay.view.PassPopView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/family/MyFamilyListActivity")
public class MyFamilyListActivity extends BaseActivity implements OnPasswordInputFinish {

    /**
     * The most family members allowed, used for the add check, the tip text and the bottom
     * layout's visibility.
     */
    private final static int MAX = 6;
    LinearLayout mAddFamilyLayout;
    LinearLayout mBottomLayout;
    private CommonAdapter<FamilyVo> mAdapter;
    /**
     * The adapter holds this same instance, so the list is only cleared and refilled, never
     * reassigned.
     */
    private List<FamilyVo> mFamilyList = new ArrayList<>();
    private NetworkTask mQueryTask;

    private NetworkTask mSendMessageTask;
    private NetworkTask mTestMessageTask;
    TextView mTipsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_my_family_list);

        initView();
        setClick();
        initData();
    }

    private void setClick() {
        RxUtil.setOnClickListener(mAddFamilyLayout, view -> {
            // The count comes from the last successful query; for example, with 6 members loaded
            // the add screen is not opened.
            if (mFamilyList.size() >= MAX) {
                ToastUtil.showShort("最多只能添加6人");
            } else {
                ARouter.getInstance()
                        .build("/family/AddFamilyActivity")
                        .withBoolean("isAddFamily", true)
                        .navigation();
            }
        });
    }

    private void initView() {
        ToolbarUtil.setImmerse(this);
        initToolbar(getString(R.string.family_my_family));
        ToolbarUtil.setNavigationIcon(mToolbar, R.drawable.base_back_white);
        ToolbarUtil.setToolbarPadding(this, mToolbar);
        mTipsTv = (TextView) this.findViewById(R.id.tips_tv);
        mAddFamilyLayout = (LinearLayout) this.findViewById(R.id.add_family_layout);
        mBottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<FamilyVo>(mContext, R.layout.family_item_family, mFamilyList) {

            @Override
            protected void convert(ViewHolder holder, FamilyVo item, int position) {
                holder.setText(R.id.name_tv, item.getName());
                holder.setText(R.id.certificate_tv, item.getCertificateStr());
                holder.setText(R.id.relation_tv, item.getRelation());
                // The signed-in user's own entry is marked by a different colour on the relation
                // text.
                holder.setTextColor(R.id.relation_tv, ContextCompat.getColor(mContext, item.isLoginUser() ? R.color.deep_orange : R.color.main));
                holder.setVisible(R.id.tag_iv, false);

                // The verification badge is shown only for members who have that card, and its
                // text and background follow the verified flag.
                holder.setVisible(R.id.rz_layout, item.isContainYbCard());
                if (item.isContainYbCard()){
                    holder.setText(R.id.ybrz_tv, item.isVertifyYbCard() ? "医保已认证" : "医保未认证");
                    holder.setBackgroundColor(R.id.ybrz_tv, ContextCompat.getColor(mContext, item.isVertifyYbCard() ? R.color.main : R.color.orange));
                }

                // This tip depends only on the verified flag, so it also shows for members whose
                // badge layout is hidden.
                holder.setVisible(R.id.ybrz_tip, !item.isVertifyYbCard());
                //一卡通布局
                List<HisCardVo> hisCardList = item.getHisBusCardList();
                // With two or more cards, each card gets its own TextView in the flow layout. With
                // exactly one card, it shows in common_tv. A null or empty list shows the
                // no-certificate text instead.
                if (hisCardList != null && hisCardList.size() > 1) {
                    holder.setVisible(R.id.flow_layout, true);
                    holder.setVisible(R.id.common_tv, false);
                    FlowLayout flowLayout = (FlowLayout) holder.getView(R.id.flow_layout);
                    // Reused rows still hold the previous item's TextViews; without clearing them,
                    // card lines from earlier items would pile up.
                    flowLayout.removeAllViews();
                    for (HisCardVo model : hisCardList) {
                        TextView textView = new TextView(mContext);
                        textView.setTextSize(14);
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
                        textView.setText(model.getCardInfo());
                        textView.setSingleLine(true);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        RecyclerView.MarginLayoutParams params = new RecyclerView.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Each card line gets 1dp of space above and below.
                        params.setMargins(0, ResUtil.getDp(R.dimen.dp_1), 0, ResUtil.getDp(R.dimen.dp_1));
                        textView.setLayoutParams(params);
                        flowLayout.addView(textView);
                    }
                } else {
                    holder.setVisible(R.id.flow_layout, false);
                    holder.setVisible(R.id.common_tv, true);
                    if (hisCardList != null && hisCardList.size() == 1){
                        holder.setText(R.id.common_tv, item.getCardInfo(hisCardList.get(0)));
                        holder.setTextColor(R.id.common_tv, ContextCompat.getColor(mContext, R.color.text_secondary));
                    }else {
                        holder.setText(R.id.common_tv, getString(R.string.family_no_certificate_info));
                        holder.setTextColor(R.id.common_tv, ContextCompat.getColor(mContext, R.color.text_tips));
                    }
                }
                // Listeners are attached again on every bind so each one refers to the item now
                // shown in the row.
                RxUtil.setOnClickListener(holder.getView(R.id.show_qrcode_tv), view -> {
                    //完全认证后才可显示二维码
                    if (item.hasCertificated() && item.hisBusCardList != null && item.hisBusCardList.size() > 0) {
                        ARouter.getInstance()
                                .build("/family/QrcodeActivity")
                                .withParcelable("familyVo", item)
                                .navigation();
                    } else {
                        ToastUtil.showLong("请先认证");
                    }
                });

                RxUtil.setOnClickListener(holder.getView(R.id.ybrz_tip), view -> {
                    sendMessageData(item.getYbCardNo()); 
                });

                RxUtil.setOnClickListener(holder.getView(R.id.modify_info_tv), view -> {
                    // The signed-in user goes to CompleteInfoActivity and other members go to
                    // FamilyInfoActivity. In both cases, isCanModify is true only while the member
                    // is not certificated.
                    if (item.isLoginUser()) {
                        ARouter.getInstance()
                                .build("/family/CompleteInfoActivity")
                                .withParcelable("familyVo", item)
                                .withBoolean("isCanModify", !item.hasCertificated())
                                .navigation();
                    } else {
                        ARouter.getInstance()
                                .build("/family/FamilyInfoActivity")
                                .withParcelable("familyVo", item)
                                .withBoolean("isModifyFamily", true)
                                .withBoolean("isCanModify", !item.hasCertificated())
                                .navigation();
                    }
                });
                RxUtil.setOnClickListener(holder.getView(R.id.certificate_tv), view -> {
                    // Tapping the certificate text starts certification for uncertificated members
                    // and opens card management for certificated ones.
                    if (!item.hasCertificated()) {
                        ARouter.getInstance()
                                .build("/family/CertificateActivity")
                                .withParcelable("familyVo", item)
                                .navigation();
                    } else {
                        ARouter.getInstance()
                                .build("/family/CertificateManageActivity")
                                .withParcelable("familyVo", item)
                                .navigation();
                    }
                });

            }
        };
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh runs the same listener that initData calls, and the load helper is bound
        // to the refresh layout.
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    private void initData() {
        // The loading state is shown before the query, and also on each retry from the error view.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    /**
     * Shared by pull-to-refresh, initData, the empty view's retry and the event handler. The query
     * task is created once and reused on each refresh.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (mQueryTask == null) {
                mQueryTask = new NetworkTask();
            }
            mQueryTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/ainfo/contact/list")
                    .onSuccess((msg, data, extra) -> {
                        // When the response parses to a null or empty list, mFamilyList is left as
                        // it was and the empty view is shown, with this listener as its retry.
                        List<FamilyVo> list = JSON.parseArray(data, FamilyVo.class);
                        if (list != null && list.size() > 0) {
                            mFamilyList.clear();
                            mFamilyList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // Both updates read mFamilyList, so they run only after it has been
                            // refilled.
                            updateAddedFamilyNumber();
                            updateLoginUserCertificateStatus();
                            mLoadViewHelper.restore();
                        } else {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    })
                    .onFail((code, msg) -> {
                        ToastUtil.showLong(msg);
                        // The error view's retry goes through initData, so the loading state shows
                        // again.
                        mLoadViewHelper.showError(view -> initData());
                    })
                    .onFinish(() -> mLoadViewHelper.stopRefreshing())
                    .post(this);
        }
    };

    @SuppressLint("SetTextI18n")
    private void updateAddedFamilyNumber() {
        // For example, with 4 members this reports 4 added and 2 remaining, and the bottom layout
        // stays visible; at 6 it is hidden.
        mTipsTv.setText("已经添加" + mFamilyList.size() + "人，还能添加" + (MAX - mFamilyList.size()) + "人");
        mBottomLayout.setVisibility(mFamilyList.size() < MAX ? View.VISIBLE : View.GONE);
    }

    private void updateLoginUserCertificateStatus() {
        // LocalData.getLoginUser() must return a user, because its id is read for every entry.
        LoginUserVo loginUserVo = LocalData.getLoginUser();
        for (FamilyVo familyVo : mFamilyList) {
            if (familyVo.uid != loginUserVo.id) {
                continue;
            }
            // When the local user is marked certificated but the server's entry has
            // certificationValidityPeriod null or "2", the local copy is set to "2", saved, and
            // UpdateToUnCertificateEvent is posted. Only the first entry whose uid matches is
            // checked.
            if (loginUserVo.isCertificated() && (familyVo.certificationValidityPeriod == null || "2".equals(familyVo.certificationValidityPeriod))) {
                loginUserVo.certificationValidityPeriod = "2";
                LocalData.setLoginUser(loginUserVo);
                EventBus.getDefault().post(new Event<>("UpdateToUnCertificateEvent"));
            }
            break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // The six listed actions reload the list; any other action is ignored.
        switch (event.action) {
            case "CertificateSuccessEvent":
            case "RemoveBindSuccessEvent":
            case "AddFamilySuccessEvent":
            case "ModifyFamilySuccessEvent":
            case "DeleteFamilySuccessEvent":
            case "CompleteInfoSuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the currently shown input popup, which sendMessageData replaces on each successful
     * send.
     */
    PassPopView passPopView;

    @Override
    public void inputFinish() {
        // PassPopView calls this through setOnFinishInput, handing over the entered code and the
        // card number it was created with.
        testMessageData(passPopView.getStrPassword(),passPopView.getmInSuranceNo());
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before the activity is destroyed so that it does not outlive its
        // window.
        if (passPopView != null) {
            passPopView.dismiss();
        }
        super.onDestroy();
    }


    private void sendMessageData(String ybkh) {
        if (mSendMessageTask==null){
            mSendMessageTask = new NetworkTask();
        }
        // This request sends a JSON body to a path that starts with /api, unlike the form requests
        // above.
        mSendMessageTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("/api/auth/ainfo/sendMsg")
                .addParameter("ybkh", ybkh)
                .onSuccess((msg, data, extra) -> {
                    // Any earlier popup is dismissed before a new one is created for this card
                    // number.
                    if (passPopView != null) {
                        passPopView.dismiss();
                    }
                    passPopView = new PassPopView(MyFamilyListActivity.this,ybkh);
                    passPopView.setOnFinishInput(MyFamilyListActivity.this);
                    passPopView.showAtLocation(findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }
    private void testMessageData(String smsCode, String ybkh) {
        if (mTestMessageTask==null){
            mTestMessageTask = new NetworkTask();
        }
        mTestMessageTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("/api/auth/ainfo/verifyMsg")
                .addParameter("ybkh", ybkh)
                .addParameter("smsCode", smsCode)
                .onSuccess((msg, data, extra) -> {
                    // After successful verification, the popup closes and the list reloads with
                    // the loading state shown, so the updated badge appears.
                    passPopView.dismiss();
                    initData();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);

    }
}
