/*
 * Shows members and their hospital cards as one flat list of FamilyAdapterVo entries, where
 * isParent decides whether an entry is a member row or a card row. The two delegates registered in
 * the constructor each bind one row type. Tapping a card's select button, or a member who has
 * cards when no card choice is needed, posts "ChangeFamilyEvent" on EventBus carrying the member.
 * Tapping a member with no cards opens the certification prompt. The isLastOne flags that control
 * dividers must already be set on the entries by whoever builds the list.
 */
package com.dallavan.family.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.family.R;
import com.dallavan.family.model.FamilyAdapterVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class NewFamilyAdapter extends MultiItemTypeAdapter<FamilyAdapterVo> {
    //是否是预约
    private boolean mIsAppoint;
    //是否需要选就诊卡
    private boolean mIsNeedToSelectCard;

    public NewFamilyAdapter(Context context, List<FamilyAdapterVo> datas) {
        super(context, datas);
        // The isForViewType checks of the two delegates are opposites, so each entry matches
        // exactly one of them.
        addItemViewDelegate(new ChildItemDelegate());
        addItemViewDelegate(new ParentItemDelegate());
    }


    public void setAppoint(boolean appoint) {
        mIsAppoint = appoint;
    }

    public void setNeedToSelectCard(boolean needToSelectCard) {
        mIsNeedToSelectCard = needToSelectCard;
    }

    private class ChildItemDelegate implements ItemViewDelegate<FamilyAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.family_item_family_child;
        }

        @Override
        public boolean isForViewType(FamilyAdapterVo item, int position) {
            return !item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, FamilyAdapterVo item, int position) {
            HisCardVo hisCardVo = item.childVo;
            FamilyVo groupVo = item.paerntVo;

            holder.setText(R.id.card_info_tv, hisCardVo.getCardInfo());
            // The two dividers are set as opposites, so exactly one of them shows on each card
            // row.
            holder.setVisible(R.id.divider_view, !hisCardVo.isLastOne);
            holder.setVisible(R.id.last_divider, hisCardVo.isLastOne);
            // When no card choice is needed, the whole card row is hidden and only member rows
            // stay visible.
            holder.setVisible(R.id.family_child_layout, mIsNeedToSelectCard);

            // Copies the card's patient code and card number onto the parent member before
            // posting, so the event carries both the member and the chosen card.
            holder.setOnClickListener(R.id.select_tv, v -> {
                groupVo.patientCode = hisCardVo.patientCode;
                groupVo.patientMedicalCardNumber = hisCardVo.patientMedicalCardNumber;
                EventBus.getDefault().post(new Event<>("ChangeFamilyEvent", groupVo));
            });
        }
    }

    private class ParentItemDelegate implements ItemViewDelegate<FamilyAdapterVo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.family_item_family_group;
        }

        @Override
        public boolean isForViewType(FamilyAdapterVo item, int position) {
            return item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, FamilyAdapterVo item, int position) {
            FamilyVo familyVo = item.paerntVo;
            holder.setText(R.id.name_tv, familyVo.realname);
            holder.setText(R.id.card_num_tv, familyVo.idcard);

            RoundTextView statusRtv = holder.getView(R.id.status_tv);
            statusRtv.setText(familyVo.hasCertificated() ? "已认证" : "未认证");
            // Certified members get the main colour and uncertified members get orange, matching
            // the status text.
            statusRtv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, familyVo.hasCertificated() ? R.color.main : R.color.orange));

            // The tag icon marks the member who is the logged-in user.
            holder.setVisible(R.id.tag_iv, familyVo.isLoginUser());

            ImageView headerIv = holder.getView(R.id.header_iv);
            Glide.with(mContext)
                    .load("")
                    .apply(new RequestOptions()
                            .signature(new ObjectKey(UUID.randomUUID().toString()))
                            .circleCrop()
                            .placeholder(familyVo.getHeaderIcon())
                            .error(familyVo.getHeaderIcon()))
                    .into(headerIv);

            if (mIsNeedToSelectCard) {
                List<HisCardVo> hisBusCardList = familyVo.getHisBusCardList();
                // In card-selection mode the bottom area shows only when the member has a null or
                // empty card list.
                holder.setVisible(R.id.bottom_layout, hisBusCardList == null || hisBusCardList.size() == 0);
            } else {
                holder.setVisible(R.id.divider_view, !familyVo.isLastOne);
            }

            // The prompt is chosen by an empty or null card list, not by hasCertificated. When a
            // card must be picked and the member has cards, tapping the member does nothing, so
            // selection comes from the card rows.
            holder.setOnClickListener(R.id.parent_layout, v -> {
                List<HisCardVo> hisBusCardList = familyVo.getHisBusCardList();
                if (hisBusCardList == null || hisBusCardList.size() <= 0) {
                    showGoToCertificateDialog(familyVo);
                } else if (!mIsNeedToSelectCard) {
                    EventBus.getDefault().post(new Event<>("ChangeFamilyEvent", familyVo));
                }
            });
        }
    }

    /**
     * Confirming opens the certification screen with the member passed under "familyVo".
     * Cancelling only closes the dialog.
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

}
