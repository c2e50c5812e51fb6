/*
 * Builds a fixed-width dialog that can't be cancelled, lists patient cards by name and number, and
 * reports the card the user taps. Calls are chained: setCardList and the listener, then create(),
 * which inflates the layout and binds the list to a RecyclerView, then show(). A tap while a
 * listener is set closes the dialog and hands the tapped card to the listener.
 */
package com.dallavan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.R;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.util.RxUtil;

import java.util.List;

public class SelectHisCardDialog {

    private Context mContext;
    private Dialog mDialog;
    /**
     * Read when create() builds the adapter, so setCardList must be called before create().
     */
    private List<HisCardVo> mCardList;
    /**
     * Read at click time, not in create(), so it can be set before or after create().
     */
    private OnCardSelectListener mOnCardClickListener;

    public SelectHisCardDialog(Context context) {
        mContext = context;
    }

    public SelectHisCardDialog setCardList(List<HisCardVo> list) {
        mCardList = list;
        return this;
    }

    public SelectHisCardDialog setOnCardClickListener(OnCardSelectListener onCardClickListener) {
        mOnCardClickListener = onCardClickListener;
        return this;
    }

    /**
     * Must run before show(), which uses the dialog built here; calling it again builds a new
     * dialog.
     */
    public SelectHisCardDialog create() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_bind_card, null);
        // The width comes from the dp_280 dimension resource, and the height wraps the list.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_280), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, layoutParams);
        initView(view);
        // Back press and outside touches don't close it; the only way it closes here is a row tap
        // while a listener is set.
        mDialog.setCancelable(false);
        return this;
    }

    private void initView(View view) {
        CommonAdapter<HisCardVo> cardAdapter = new CommonAdapter<HisCardVo>(mContext,
                R.layout.common_item_dialog_bind_card, mCardList) {
            @Override
            protected void convert(ViewHolder viewHolder, HisCardVo vo, int i) {
                viewHolder.setText(R.id.card_name_tv, vo.patientMedicalCardName);
                viewHolder.setText(R.id.card_num_tv, vo.patientMedicalCardNumber);
                RxUtil.setOnClickListener(viewHolder.getConvertView(), o -> {
                    // Without a listener the tap does nothing and the dialog stays open. With one,
                    // the dialog is dismissed before the chosen card is passed on.
                    if (mOnCardClickListener != null) {
                        mDialog.dismiss();
                        mOnCardClickListener.selectCard(vo);
                    }
                });
            }
        };

        // The id comes from baselib's R class, so the inflated layout must contain a view with
        // that id.
        RecyclerView recyclerView = view.findViewById(com.dallavan.baselib.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(cardAdapter);
    }

    public void show() {
        mDialog.show();
    }

    public interface OnCardSelectListener {
        void selectCard(HisCardVo card);
    }
}
