/*
 * Screen where a patient rates a doctor using a template passed in as JSON. Depending on which of
 * three services the template enables, it shows star-rated score items, a text box capped at 500
 * characters, and a grid of selectable tags. onCreate parses the template from the injected route
 * fields, and initView builds only the enabled sections. The submit button validates each enabled
 * section and then posts a form request. On success it posts an EvaluateSuccessEvent on EventBus
 * and closes; on failure it shows the server message.
 */
package com.dallavan.evaluate.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.InputLinearLayout;
import com.dallavan.common.view.StarBar;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.model.EvaluateLabVo;
import com.dallavan.evaluate.model.EvaluateScoreVo;
import com.dallavan.evaluate.model.EvaluateTemplateVo;
import com.dallavan.evaluate.model.ParamVo;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 患者评价 编辑
 */
@Route(path = "/evaluate/EvaluateEditActivity")
public class EvaluateEditActivity extends BaseActivity {

    /**
     * Limit for the content box, also used for the counter text and as the cursor position after
     * truncation.
     */
    private static final int MAX_NUM = 500;
    @Autowired(name = "hisOrderNo")
    String mHisOrderNo;
    @Autowired(name = "doctorCode")
    String mDoctorCode;
    @Autowired(name = "doctorName")
    String mDoctorName;
    @Autowired(name = "templateJson")
    String mTemplateJson;
    /**
     * Stays 0 if the extra is absent, since injection keeps the current value.
     */
    @Autowired(name = "evaluateTemplateId")
    int mTemplateId;
    /**
     * Stays null when mTemplateJson is empty, which leaves only the toolbar and the submit button,
     * and makes submit clicks do nothing.
     */
    private EvaluateTemplateVo mEvaluateTemplateVo;
    /**
     * These are the template's own lists, so adapter edits (score, isSelected) are read back
     * directly at submit.
     */
    private List<EvaluateScoreVo> mScoreList;
    private List<EvaluateLabVo> mLabList;
    /**
     * Assigned only when the content service is open; every later use is guarded by the same
     * check.
     */
    private EditText mEvaluateEdt;
    /**
     * Created on the first submit and reused for later ones.
     */
    private NetworkTask mSubmitTask;
    private TextView mSubmitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_activity_edit);

        if (!TextUtils.isEmpty(mTemplateJson))
            mEvaluateTemplateVo = JSON.parseObject(mTemplateJson, EvaluateTemplateVo.class);

        initView();
        setClick();
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult", "SetTextI18n"})
    private void initView() {
        initToolbar("患者评价");

        // Looked up before the null-template return so that setClick always has the button to
        // attach to.
        mSubmitTv = findViewById(R.id.submit_tv);

        if (mEvaluateTemplateVo == null)
            return;

        //评分服务
        if (mEvaluateTemplateVo.openScoreService()) {
            mScoreList = mEvaluateTemplateVo.scoreList;
            if (mScoreList != null && mScoreList.size() > 0)
                initScoreAdapter();
        }

        //内容服务
        if (mEvaluateTemplateVo.openContentService())
            initContentView();

        //标签服务
        if (mEvaluateTemplateVo.openLabelService()) {
            mLabList = mEvaluateTemplateVo.labelList;

            if (mLabList != null && mLabList.size() > 0)
                initLabAdapter();
        }

    }

    /**
     * 星级评分
     */
    private void initScoreAdapter() {
        CommonAdapter<EvaluateScoreVo> scoreAdapter = new CommonAdapter<EvaluateScoreVo>(mContext, R.layout.evaluate_item_score, mScoreList) {
            @Override
            protected void convert(ViewHolder holder, EvaluateScoreVo scoreVo, int position) {
                holder.setText(R.id.title_tv, scoreVo.title);

                StarBar starBar = (StarBar) holder.getView(R.id.star_bar);
                // The stars show half the stored score, since a click stores twice the star count.
                starBar.setTotalStarNum(5)
                        .setFillStarNum((int) (scoreVo.score / 2))
                        .setStarClickable(true)
                        .setOnStarClickListener(fillStarNum -> {
                            starBar.setFillStarNum(fillStarNum)
                                    .refreshStars();
                            // Example: tapping the fourth star stores 8, while a stored 7 would
                            // redisplay as 3 stars because the division truncates.
                            scoreVo.score = fillStarNum * 2;
                        })
                        .refreshStars();
            }
        };

        RecyclerView scoreRv = findViewById(R.id.score_rv);
        scoreRv.setLayoutManager(new LinearLayoutManager(mContext));
        scoreRv.setAdapter(scoreAdapter);
        // With nested scrolling off, the list moves with the outer scroll instead of scrolling on
        // its own.
        scoreRv.setNestedScrollingEnabled(false);
    }

    /**
     * 内容
     */
    @SuppressLint({"ClickableViewAccessibility", "CheckResult", "SetTextI18n"})
    private void initContentView() {
        ViewStub viewStub = findViewById(R.id.view_stub);
        // The content section exists only after this inflate, so evaluate_edt and number_tv can be
        // found only from here on.
        viewStub.inflate();

        mEvaluateEdt = findViewById(R.id.evaluate_edt);
        TextView numberTv = findViewById(R.id.number_tv);

        // 在edittext中ScrollView内上下滑动
        // edittext里面在ScrollView内的触摸 会拦截触摸
        mEvaluateEdt.setOnTouchListener((v, event) -> {
            // The parent is blocked from intercepting touches once the text has more than four
            // lines. Returning false still lets the EditText handle the event itself.
            mEvaluateEdt.getParent().requestDisallowInterceptTouchEvent(mEvaluateEdt.getLineCount() > 4);
            return false;
        });

        //限制输入字数
        RxTextView.textChanges(mEvaluateEdt)
                .map(CharSequence::toString)
                .filter(s -> {
                    // Example: pasting 520 characters shows the toast and drops that value.
                    // setText then fires a new change of exactly 500, which passes the filter, so
                    // the counter reads 500/500.
                    if (s.length() > MAX_NUM) {
                        ToastUtil.showShort("最多输入500个字符");
                        mEvaluateEdt.setText(s.substring(0, MAX_NUM));
                        mEvaluateEdt.setSelection(MAX_NUM);
                        return false;
                    }
                    return true;
                })
                .subscribe(s -> numberTv.setText(s.length() + "/" + MAX_NUM));

        InputLinearLayout rootLayout = findViewById(R.id.root_layout);
        // State 1 hides submit and state 0 shows it; any other value leaves its visibility
        // unchanged.
        rootLayout.setKeyBordStateListener(state -> {
            if (state == 1)//键盘弹出
                mSubmitTv.setVisibility(View.GONE);
            else if (state == 0)//键盘收起
                mSubmitTv.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 标签
     */
    private void initLabAdapter() {
        CommonAdapter<EvaluateLabVo> labAdapter = new CommonAdapter<EvaluateLabVo>(mContext, R.layout.evaluate_item_lab, mLabList) {
            @Override
            protected void convert(ViewHolder holder, EvaluateLabVo labVo, int position) {
                RoundTextView tagRtv = (RoundTextView) holder.getView(R.id.tag_tv);//标签

                //状态
                tagRtv.setText(labVo.title);
                tagRtv.setTextColor(ContextCompat.getColor(mContext, labVo.isSelected ? R.color.white : R.color.main));
                tagRtv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, labVo.isSelected ? R.color.main : R.color.white));

                //点击事件
                tagRtv.setOnClickListener(v -> {
                    // Toggles the item's own flag and rebinds all items so the colours swap: white
                    // text on the main colour when selected, and the reverse when not.
                    labVo.isSelected = !labVo.isSelected;
                    notifyDataSetChanged();
                });
            }
        };

        RecyclerView labRv = findViewById(R.id.lab_rv);
        // Three tags per row.
        labRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        labRv.setAdapter(labAdapter);
        labRv.setNestedScrollingEnabled(false);
    }

    /**
     * 是否有未打分的项
     */
    private boolean hasUnScoreItems() {
        if (mScoreList == null)
            return false;
        for (EvaluateScoreVo scoreVo : mScoreList) {
            // Any score below 1 counts as unrated. The first such item gets a toast naming it and
            // ends the check, so only one toast appears.
            if (scoreVo.score < 1) {
                ToastUtil.showShort("请对" + scoreVo.title + "打分");
                return true;
            }
        }

        return false;
    }

    /**
     * 获取被选中的标签
     *
     * @return 标签实体
     */
    private List<ParamVo> getSelectedLabParamList() {
        // Builds a new list on each call, holding only the ids of selected tags; it is empty when
        // there are no tags.
        List<ParamVo> labList = new ArrayList<>();
        if (mLabList == null)
            return labList;
        for (EvaluateLabVo labVo : mLabList) {
            if (labVo.isSelected) {
                ParamVo paramVo = new ParamVo();
                paramVo.id = labVo.id;

                labList.add(paramVo);
            }
        }
        return labList;
    }

    /**
     * 获取评分的标签
     *
     * @return 评分标签实体
     */
    private List<ParamVo> getScoreParamList() {
        List<ParamVo> paramList = new ArrayList<>();
        if (mScoreList == null)
            return paramList;
        // Every score item is sent with its id and stored (doubled) score, whether or not it was
        // rated.
        for (EvaluateScoreVo scoreVo : mScoreList) {
            ParamVo paramVo = new ParamVo();
            paramVo.id = scoreVo.id;
            paramVo.score = scoreVo.score;

            paramList.add(paramVo);
        }

        return paramList;
    }

    private void setClick() {
        //提交
        RxUtil.setOnClickListener(mSubmitTv, v -> {
            // Checks run in the order score, content, labels. The first failure shows its message
            // and stops, so submit runs only when every enabled section passes.
            if (mEvaluateTemplateVo == null)
                return;
            if (mEvaluateTemplateVo.openScoreService() && hasUnScoreItems())
                return;
            if (mEvaluateTemplateVo.openContentService() && TextUtils.isEmpty(mEvaluateEdt.getText().toString())) {
                ToastUtil.showShort("请填写评价");
                // Opens the keyboard on the empty box to prompt input.
                KeyboardUtil.showSoftInput(mContext, mEvaluateEdt);
                return;
            }
            if (mEvaluateTemplateVo.openLabelService() && getSelectedLabParamList().size() == 0) {
                ToastUtil.showShort("至少选择一个标签");
                return;
            }

            submit();
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // The cancel lambda reads mSubmitTask only when invoked, so it sees the task created just
        // below on the first submit.
        showLoadingDialog("提交中...", () -> mSubmitTask.cancel());

        if (mSubmitTask == null)
            mSubmitTask = new NetworkTask();

        // templateId comes from the injected id, not from the parsed template. The tag and score
        // lists are each serialised into one JSON string parameter.
        mSubmitTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/evaluation/addEvaluationDetails")
                .addParameter("templateId", mTemplateId)
                .addParameter("correlationId", mHisOrderNo)
                .addParameter("doctorCode", mDoctorCode)
                .addParameter("doctorName", mDoctorName)
                .addParameter("labelList", JSON.toJSONString(getSelectedLabParamList()))
                .addParameter("scoreList", JSON.toJSONString(getScoreParamList()));

        if (mEvaluateTemplateVo.openContentService())
            mSubmitTask.addParameter("content", mEvaluateEdt.getText().toString());

        mSubmitTask.onSuccess((msg, data, extra) -> {
            dismissLoadingDialog();

            ToastUtil.showShort("评价成功");
            // Listeners on EventBus receive the success event before this screen finishes.
            EventBus.getDefault().post(new Event<>("EvaluateSuccessEvent"));
            finish();
        }).onFail((code, msg) -> {
            dismissLoadingDialog();
            // The loading dialog is dismissed on both paths, so the form stays usable after a
            // failure.
            ToastUtil.showLong(msg);
        })
                .post(this);
    }
}
