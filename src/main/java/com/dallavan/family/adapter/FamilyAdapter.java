/*
 * Shows family members as expandable groups, with each member's hospital cards as child rows, and
 * reports which member and card the user picks. The base adapter inflates rows through
 * getGroupView and getChildView and wraps them in FamilyViewHolder from createRealViewHolder, and
 * then the onBind methods fill them in. Tapping a row posts a "ChangeFamilyEvent" on the default
 * EventBus that carries the chosen FamilyVo. A member who is not certified gets a prompt to go and
 * certify instead. Call setNeedToSelectCard before the list binds, because that flag changes both
 * the layout and how clicks behave.
 */
package com.dallavan.family.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.expandable_adapter.BaseRecyclerViewAdapter;
import com.dallavan.common.expandable_adapter.GroupItem;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class FamilyAdapter extends BaseRecyclerViewAdapter<FamilyVo, HisCardVo, FamilyViewHolder> {
    private Context mContext;
    /**
     * This is the same list handed to the base adapter, kept here so that binding can look up
     * group counts and a group's own data by position.
     */
    private List<RecyclerViewData<FamilyVo, HisCardVo>> mList;
    //是否需要选就诊卡
    private boolean mIsNeedToSelectCard;
    //是否是预约
    private boolean mIsAppoint;

    public FamilyAdapter(Context context, List<RecyclerViewData<FamilyVo, HisCardVo>> list) {
        super(context, list);
        mContext = context;
        mList = list;
    }

    public void setAppoint(boolean appoint) {
        mIsAppoint = appoint;
    }

    public void setNeedToSelectCard(boolean needToSelectCard) {
        mIsNeedToSelectCard = needToSelectCard;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.family_item_family_group, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.family_item_family_child, parent, false);
    }

    @Override
    public FamilyViewHolder createRealViewHolder(Context context, View view, int viewtype) {
        return new FamilyViewHolder(context, view, viewtype);
    }

    @Override
    public void onBindGroupHolder(FamilyViewHolder holder, int groupPosition, int showDataPosition, FamilyVo groupItem) {
        holder.mNameTv.setText(groupItem.getName());
        // When a card must be picked, the grey bottom area shows only for members who have no
        // cards. Members who have cards show their card rows beneath instead.
        if (mIsNeedToSelectCard) {
            //就诊卡数量不为0的，底部无灰色区域
            holder.mBottomLayout.setVisibility(groupItem.getHisBusCardList() != null && groupItem.getHisBusCardList().size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            // The divider is hidden under the last group only. With three groups, for example,
            // groupPosition 2 equals mList.size() - 1 and has no divider.
            holder.mGroupDividerView.setVisibility(groupPosition == mList.size() - 1 ? View.GONE : View.VISIBLE);
            holder.mBottomLayout.setVisibility(View.GONE);
        }
        holder.mStatusTv.setText(groupItem.hasCertificated() ? mContext.getString(R.string.family_certificated) : mContext.getString(R.string.family_un_certificated));

        holder.mCardNumberTv.setText(groupItem.idcard);
        // The badge colour follows the same certification check as the text above: the main colour
        // when certified and orange when not.
        holder.mStatusTv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, groupItem.hasCertificated() ? R.color.main : R.color.orange));

        holder.mTagIv.setVisibility(View.GONE);

        // The placeholder and the error image are both the member's header icon. The random
        // signature gives each bind a fresh cache key.
        Glide.with(mContext)
                .load("")
                .apply(new RequestOptions()
                        .signature(new ObjectKey(UUID.randomUUID().toString()))
                        .circleCrop()
                        .placeholder(groupItem.getHeaderIcon())
                        .error(groupItem.getHeaderIcon()))
                .into(holder.mHeaderIv);

        // Certification is checked first, so an uncertified member never posts a selection event,
        // whichever mode the adapter is in.
        holder.mGroupLayout.setOnClickListener(view -> {
            if (!groupItem.hasCertificated()) {
                showGoToCertificateDialog(groupItem);
                return;
            }
            List<HisCardVo> hisBusCardList = groupItem.getHisBusCardList();

            if (!mIsNeedToSelectCard) {
                // Copies patientcode into patientCode, so that listeners read the same field that
                // selectJzr fills on the card path.
                groupItem.patientCode = groupItem.patientcode;
                EventBus.getDefault().post(new Event<>("ChangeFamilyEvent", groupItem));
            } else if (hisBusCardList != null && hisBusCardList.size() == 1) {
                HisCardVo cardVo = hisBusCardList.get(0);
                selectJzr(groupItem, cardVo);

            } else {
                ToastUtil.showShort("请选择就诊卡");
            }
        });
    }

    /**
     * Confirming the dialog opens the certification screen through ARouter and passes the member
     * as a parcelable under "familyVo". Cancelling only closes the dialog.
     */
    private void showGoToCertificateDialog(FamilyVo item) {
        new CustomDialog.Builder(mContext)
                .setContent("就诊人" + item.realname + "还未认证，现在去认证吗？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    ARouter.getInstance().build("/family/CertificateActivity")
                            .withParcelable("familyVo", item)
                            .navigation();
                }).create().show();
    }

    @Override
    public void onBindChildHolder(FamilyViewHolder holder, int groupPosition, int childPosition, int showDataPosition, HisCardVo childItem) {
        holder.mCardInfoTv.setText(childItem.getCardInfo());
        // Finds the parent group by groupPosition, because the last-row divider depends on how
        // many cards that member has.
        RecyclerViewData<FamilyVo, HisCardVo> data = mList.get(groupPosition);
        GroupItem<FamilyVo, HisCardVo> groupItem = data.getGroupItem();
        FamilyVo groupVo = groupItem.getGroupData();
        // Only the last card of a member shows the closing divider. With three cards,
        // childPosition 2 gets mLastDivider and the others get mDividerView.
        if (childPosition == groupVo.getHisBusCardList().size() - 1) {
            holder.mLastDivider.setVisibility(View.VISIBLE);
            holder.mDividerView.setVisibility(View.GONE);
        } else {
            holder.mLastDivider.setVisibility(View.GONE);
            holder.mDividerView.setVisibility(View.VISIBLE);
        }

        RxUtil.setOnClickListener(holder.mChildLayout, v -> {
            FamilyVo familyVo = groupItem.getGroupData();
            selectJzr(familyVo, childItem);

        });

    }

    /**
     * Writes the card's patient code and card number onto the FamilyVo in place before posting it.
     * The group object itself changes, so later reads of that member see the last card chosen.
     */
    private void selectJzr(FamilyVo familyVo, HisCardVo childItem) {
        familyVo.patientCode = childItem.patientCode;
        familyVo.patientMedicalCardNumber = childItem.patientMedicalCardNumber;
        EventBus.getDefault().post(new Event<>("ChangeFamilyEvent", familyVo));
    }
}
