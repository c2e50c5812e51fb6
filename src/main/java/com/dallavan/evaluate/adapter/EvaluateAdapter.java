/*
 * Binds each EvaluateVo to one list row: name, time and content go to text views, the score fills
 * a star bar, and the labels become rounded chips inside a flow layout. The base CommonAdapter
 * supplies the holder and calls convert for each position. The layout id given to the constructor
 * must contain the name_tv, time_tv, evaluate_content_tv, star_bar and flow_layout views that
 * convert looks up.
 */
package com.dallavan.evaluate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.view.StarBar;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.model.EvaluateVo;

import java.util.List;

public class EvaluateAdapter extends CommonAdapter<EvaluateVo>{

    public EvaluateAdapter(Context context, int layoutId, List<EvaluateVo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, EvaluateVo evaluateVo, int position) {
        holder.setText(R.id.name_tv,evaluateVo.patientName);
        holder.setText(R.id.time_tv,evaluateVo.evaluateTime);
        holder.setText(R.id.evaluate_content_tv,evaluateVo.content);
        StarBar starBar = (StarBar) holder.getView(R.id.star_bar);
        // The score is halved and rounded, so a score of 7 gives 3.5, which Math.round turns into
        // 4 filled stars; the long result is cast to int.
        starBar.setFillStarNum((int)Math.round(evaluateVo.score/2)).refreshStars();

        FlowLayout flowLayout = (FlowLayout) holder.getView(R.id.flow_layout);
        // A null or empty label list hides the whole flow layout rather than leaving an empty gap.
        if (evaluateVo.labelList == null || evaluateVo.labelList.size() == 0){
            flowLayout.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because the same view may have been hidden while it showed an
            // earlier item with no labels.
            flowLayout.setVisibility(View.VISIBLE);
            // Clears chips left from any earlier bind of this view; without it each bind would
            // append another full set of labels.
            flowLayout.removeAllViews();
            for (int i = 0; i < evaluateVo.labelList.size();i++){
                RoundTextView rtv = new RoundTextView(mContext);
                rtv.setText(evaluateVo.labelList.get(i).title);
                rtv.setTextSize(10);
                rtv.setTextColor(ContextCompat.getColor(mContext,R.color.text_tips));
                rtv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_color));
                rtv.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_10));
                rtv.setGravity(Gravity.CENTER);
                rtv.setPadding(ResUtil.getDp(R.dimen.dp_10),0,ResUtil.getDp(R.dimen.dp_10),0);
                // Each chip is wrap-content wide and a fixed dp_20 high, with dp_5 above and below
                // and dp_10 on its right as spacing between chips.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_20));
                params.setMargins(0,ResUtil.getDp(R.dimen.dp_5),ResUtil.getDp(R.dimen.dp_10),ResUtil.getDp(R.dimen.dp_5));
                rtv.setLayoutParams(params);
                flowLayout.addView(rtv);
            }

        }

    }
}
