/*
 * Lets the user choose which record contents to copy, how many copies to make and a remark, then
 * hands these choices to the host activity. Loading runs as a chain: initData shows the loading
 * view, queryPrintPrice fetches the billing rule, and only when that succeeds does
 * queryPrintContent fetch the content dictionary, whose items fill a two-column grid and are
 * pre-selected from a previous application record. Selection state is kept twice, in each item's
 * isSelected flag and in mSelectPrintContentList, and each toggle path updates both, along with
 * the select-all icon and the next button colour. A failure anywhere in the chain shows an error
 * view whose retry starts again from initData.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlfyPrintContentVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：选择复印数据界面
 */
public class SelectMedicalRecordFragment extends BlfyBaseFragment {
    /**
     * 最多输入的备注字符
     */
    private static final int MAX_REMARK_NUM = 200;
    /**
     * 打印价格
     */
    private TextView mPriceTv;
    /**
     * 打印份数线性布局
     */
    private RoundLinearLayout mPrintNumLayout;
    /**
     * 全选View
     */
    private ImageView mSelectAllIv;
    /**
     * 打印份数Edt
     */
    private EditText mNumEdt;
    /**
     * 备注EditText
     */
    private EditText mRemarkEdt;
    /**
     * 备注提示文字
     */
    private TextView mRemarkNumTv;
    /**
     * 查询价格任务
     */
    private NetworkTask mQueryPriceTask;
    /**
     * 查询复印内容字典任务
     */
    private NetworkTask mQueryContentTask;
    /**
     * 下一步按钮
     */
    private TextView mNextTv;
    /**
     * recyclerView的adapter
     */
    private CommonAdapter<BlfyPrintContentItemVo> mAdapter;
    /**
     * 所有打印内容集合
     */
    private List<BlfyPrintContentItemVo> mPrintContentList = new ArrayList<>();
    /**
     * 选中的打印内容集合
     */
    private List<BlfyPrintContentItemVo> mSelectPrintContentList = new ArrayList<>();
    /**
     * 打印份数
     */
    private int mPrintNum = 1;
    /**
     * 计费规则
     */
    private BlfyBillRuleVo mBillRuleVo;

    /**
     * Both network tasks are created once per fragment instance, before onActivityCreated uses
     * them, and a retry through initData reuses the same task objects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryPriceTask = new NetworkTask();
        mQueryContentTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_select_medical_record;
    }

    /**
     * The order matters: initView binds the views and creates mLoadViewHelper, which initData
     * needs to show loading, and setClick subscribes to mNumEdt before setData can write the
     * previous copy count into it, so that text reaches mPrintNum.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        initData();
        addOnRootLayoutChangeListener();
    }

    /**
     * A change in the root layout's height is treated as the keyboard signal. When the bottom edge
     * rises (bottom minus oldBottom is negative), the next button collapses to zero height, and
     * the copy-count row collapses too unless the count field has focus, so it stays visible while
     * typing. When the bottom drops again, both rows are rebuilt at fixed heights of 50dp and
     * 44dp, with 15dp margins around the count row. Equal bottoms change nothing.
     */
    private void addOnRootLayoutChangeListener() {
        LinearLayout rootLayout = mMainView.findViewById(R.id.root_layout);
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom - oldBottom < 0) {//键盘打开
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                mNextTv.setLayoutParams(params);
                if (!mNumEdt.hasFocus()) {
                    mPrintNumLayout.setLayoutParams(params);
                }
            } else if (bottom - oldBottom > 0) {//键盘隐藏
                LinearLayout.LayoutParams printNumParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_50));
                printNumParams.setMargins(ResUtil.getDp(R.dimen.dp_15), ResUtil.getDp(R.dimen.dp_15), ResUtil.getDp(R.dimen.dp_15), ResUtil.getDp(R.dimen.dp_15));
                mPrintNumLayout.setLayoutParams(printNumParams);
                LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_44));
                mNextTv.setLayoutParams(nextParams);
            }
        });
    }

    /**
     * 初始化控件
     */
    @SuppressLint({"CheckResult", "SetTextI18n", "ClickableViewAccessibility"})
    private void initView() {
        mPriceTv = mMainView.findViewById(R.id.price_tv);
        mPrintNumLayout = mMainView.findViewById(R.id.print_num_layout);
        mSelectAllIv = mMainView.findViewById(R.id.select_all_iv);
        mNumEdt = mMainView.findViewById(R.id.num_edt);
        mRemarkEdt = mMainView.findViewById(R.id.remark_edt);
        mNextTv = mMainView.findViewById(R.id.next_tv);
        mRemarkNumTv = mMainView.findViewById(R.id.remark_num_tv);
        // Once the remark box has more than four lines, the parent is stopped from intercepting
        // touches so the box keeps its own scrolling. Returning false leaves normal EditText touch
        // handling in place.
        mRemarkEdt.setOnTouchListener((v, event) -> {
            mRemarkEdt.getParent().requestDisallowInterceptTouchEvent(mRemarkEdt.getLineCount() > 4);
            return false;
        });
        // Text over 200 characters is cut back to the first 200, with the cursor at the end and a
        // toast, and the oversized value is filtered out. The setText call then emits again with
        // exactly 200 characters, which passes the filter and shows 200/200.
        RxTextView.textChanges(mRemarkEdt)
                .map(CharSequence::toString)
                .filter(s -> {
                    if (s.length() > MAX_REMARK_NUM) {
                        ToastUtil.showShort("最多输入" + MAX_REMARK_NUM + "个字符");
                        mRemarkEdt.setText(s.substring(0, MAX_REMARK_NUM));
                        mRemarkEdt.setSelection(MAX_REMARK_NUM);
                        return false;
                    } else {
                        return true;
                    }
                })
                .subscribe(s -> mRemarkNumTv.setText(s.length() + "/" + MAX_REMARK_NUM));
        initAdapter();
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // Each cell shows the item's TITLE and a tick icon taken from isSelected. Tapping the icon
        // flips the flag, redraws every cell and recomputes the select-all icon. It also adds the
        // item to mSelectPrintContentList or removes it, so the list tracks the flags.
        mAdapter = new CommonAdapter<BlfyPrintContentItemVo>(mContext, R.layout.blfy_item_print_content, mPrintContentList) {
            @Override
            protected void convert(ViewHolder holder, BlfyPrintContentItemVo printContentVo, int position) {
                holder.setText(R.id.print_content_tv, printContentVo.TITLE);
                holder.setImageResource(R.id.select_iv, printContentVo.isSelected ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);
                holder.setOnClickListener(R.id.select_iv, v -> {
                    printContentVo.isSelected = !printContentVo.isSelected;
                    notifyDataSetChanged();
                    mSelectAllIv.setImageResource(isSelectedAll() ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);
                    if (printContentVo.isSelected) {//选中
                        mSelectPrintContentList.add(printContentVo);
                    } else {
                        mSelectPrintContentList.remove(printContentVo);
                    }
                    refreshNextBtn();
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        // The grid has two columns, and nested scrolling is turned off on it. mLoadViewHelper
        // wraps loading_layout and uses the main colour.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        mLoadViewHelper = new LoadViewHelper(mMainView.findViewById(R.id.loading_layout), R.color.blfy_main);
    }

    /**
     * 设置点击事件
     */
    @SuppressLint("CheckResult")
    private void setClick() {
        // Keeps mPrintNum in step with the count field: empty text gives 0, and otherwise the text
        // is parsed, so typing "12" gives 12. Typed values are not clamped here; only the plus and
        // minus buttons keep the 0 to 99 range.
        RxTextView.textChanges(mNumEdt)
                .map(CharSequence::toString)
                .subscribe(s -> {
                    if (s.length() == 0) {
                        mPrintNum = 0;
                    } else {
                        mPrintNum = Integer.valueOf(s);
                    }
                });
        // Tapping the field shows the cursor and places it after the last character; the plus and
        // minus buttons hide the cursor again.
        mNumEdt.setOnClickListener(v -> {
            mNumEdt.setCursorVisible(true);
            mNumEdt.setSelection(mNumEdt.getText().length());
        });
        // Plus raises the count by one, up to 99: at 99 it becomes 100 and is clamped back to 99.
        // Writing the new text also fires the watcher above, which parses the same value back into
        // mPrintNum.
        mMainView.findViewById(R.id.add_tv).setOnClickListener(v -> {
            mNumEdt.setCursorVisible(false);
            mPrintNum++;
            if (mPrintNum > 99) {
                mPrintNum = 99;
            }
            mNumEdt.setText(String.valueOf(mPrintNum));
        });
        // Minus lowers the count by one but not below 0: from 0 it becomes -1 and is reset to 0.
        // The next button checks only the selection, not this count.
        mMainView.findViewById(R.id.decrease_tv).setOnClickListener(v -> {
            mNumEdt.setCursorVisible(false);
            mPrintNum--;
            if (mPrintNum < 0) {
                mPrintNum = 0;
            }
            mNumEdt.setText(String.valueOf(mPrintNum));
        });
        // If every item is already selected, a tap clears all flags and the selection list.
        // Otherwise it selects every item and replaces the selection list with the whole content
        // list. With an empty content list isSelectedAll returns true, so the tap takes the
        // clearing branch.
        RxUtil.setOnClickListener(mSelectAllIv, v -> {
            if (isSelectedAll()) {
                setAllToUnSelected();
                mAdapter.notifyDataSetChanged();
                mSelectAllIv.setImageResource(R.drawable.blfy_icon_unselected);
            } else {
                setAllToSelected();
                mAdapter.notifyDataSetChanged();
                mSelectAllIv.setImageResource(R.drawable.blfy_icon_selected);
            }
            refreshNextBtn();
        });
        // Next proceeds only when at least one item is selected. It calls next(3) on the host
        // activity, then passes the billing rule, the copy count, the remark text and
        // mSelectPrintContentList itself by reference.
        RxUtil.setOnClickListener(mNextTv, v -> {
            if (mSelectPrintContentList.size() == 0) {
                ToastUtil.showShort("请选择复印内容");
                return;
            }
            mActivity.next(3);
            mActivity.setBillRuleVo(mBillRuleVo);
            mActivity.setPrintNum(mPrintNum);
            mActivity.setRemarkInfo(mRemarkEdt.getText().toString());
            mActivity.setPrintContentList(mSelectPrintContentList);
        });
    }

    /**
     * 打印内容是否全部选择
     */
    public boolean isSelectedAll() {
        // Returns true for an empty list, since no item fails the check.
        for (BlfyPrintContentItemVo contentVo : mPrintContentList) {
            if (!contentVo.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * 全部设置为已选择
     */
    private void setAllToSelected() {
        for (BlfyPrintContentItemVo printContentVo : mPrintContentList) {
            printContentVo.isSelected = true;
        }
        // Clearing before addAll keeps items that were already selected from being added to the
        // selection list twice.
        mSelectPrintContentList.clear();
        mSelectPrintContentList.addAll(mPrintContentList);
    }

    /**
     * 全部设置未选择
     */
    private void setAllToUnSelected() {
        for (BlfyPrintContentItemVo printContentVo : mPrintContentList) {
            printContentVo.isSelected = false;
        }
        mSelectPrintContentList.clear();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mLoadViewHelper.showLoading();
        queryPrintPrice();
    }

    /**
     * 查询打印价格
     */
    @SuppressLint("SetTextI18n")
    private void queryPrintPrice() {
        // isJkcsProject chooses between two request styles. One posts to "*.jsonRequest" and names
        // the service and method in the X-Service-Id and X-Service-Method headers; the other uses
        // a path-style URL. Both send the hospital code and the module id.
        mQueryPriceTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/sysBillingRule/getSysBillingRule");
        if (isJkcsProject()) {
            mQueryPriceTask
                    .addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getSysBillingRule");
        }
        mQueryPriceTask
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .onSuccess((msg, data, extra) -> {
                    // A billing rule that parses to null counts as a failure and shows the retry
                    // view. Otherwise the price is shown with a per-page suffix, so unitPrice 0.5
                    // shows "0.5元/张", and only then does the contents query start.
                    mBillRuleVo = JSON.parseObject(data, BlfyBillRuleVo.class);
                    if (mBillRuleVo == null) {
                        mLoadViewHelper.showError(v -> initData());
                        return;
                    }
                    mPriceTv.setText(mBillRuleVo.unitPrice + "元/张");
                    queryPrintContent();
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    /**
     * 查询复印内容字典
     */
    private void queryPrintContent() {
        mQueryContentTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/util/getDictionaryListByDictionaryId");
        if (isJkcsProject()) {
            mQueryContentTask
                    .addHeader("X-Service-Id", "hcn.sysDictionary")
                    .addHeader("X-Service-Method", "getDictionaryListByDictionaryId");
        }
        mQueryContentTask
                .addParameter("dictionaryId", "copyContentCode")
                .onSuccess((msg, data, extra) -> {
                    // Requests the dictionary with id copyContentCode and passes the parsed result
                    // on; a null result is handled in queryPrintContentSuccess.
                    BlfyPrintContentVo printContentVo = JSON.parseObject(data, BlfyPrintContentVo.class);
                    queryPrintContentSuccess(printContentVo);
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    /**
     * 查询复印内容字典成功事件
     */
    private void queryPrintContentSuccess(BlfyPrintContentVo printContentVo) {
        // A null response shows the error view with retry, while a missing or empty child list
        // shows the empty view, which has no retry. The contents are replaced in place because the
        // adapter was built over mPrintContentList. setData runs before notifyDataSetChanged, so
        // restored selections appear in the first draw.
        if (printContentVo == null) {
            ToastUtil.showShort("未查询到复印内容");
            mLoadViewHelper.showError(v -> initData());
            return;
        }
        List<BlfyPrintContentItemVo> list = printContentVo.child;
        if (list == null || list.size() == 0) {
            ToastUtil.showShort("未查询到复印内容");
            mLoadViewHelper.showEmpty();
            return;
        }
        mPrintContentList.clear();
        mPrintContentList.addAll(list);
        setData();
        mAdapter.notifyDataSetChanged();
        mLoadViewHelper.restore();
    }

    /**
     * 根据上次选择的申请单据初始化数据
     */
    private void setData() {
        // When the activity holds an earlier application, its remark and copy count go into their
        // fields, which fires their watchers. Each saved copyContentCode is then compared with the
        // items' IDX; the first match is flagged and added to the selection, and codes with no
        // matching item are skipped.
        BlfyApplyRecordDetailVo detailVo = mActivity.getApplyRecordDetailVo();
        if (detailVo == null) return;
        mRemarkEdt.setText(detailVo.remarkInfo);
        mNumEdt.setText(String.valueOf(detailVo.copyNumber));
        List<BlfyParamCopyVo> copyList = detailVo.copyContentList;
        if (copyList == null || copyList.size() == 0) return;
        for (BlfyParamCopyVo copyVo : copyList) {
            for (BlfyPrintContentItemVo tempVo : mPrintContentList) {
                if (copyVo.copyContentCode.equals(tempVo.IDX)) {
                    tempVo.isSelected = true;
                    mSelectPrintContentList.add(tempVo);
                    break;
                }
            }
        }
        mSelectAllIv.setImageResource(isSelectedAll() ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);
    }

    /**
     * 刷新下一步按钮
     */
    private void refreshNextBtn() {
        // The background uses the main colour when at least one item is selected and the hint
        // colour otherwise. Only the colour changes; the click handler makes its own check.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /**
     * 下一步按钮是否能够点击
     */
    private boolean isNextBtnClick() {
        return mSelectPrintContentList.size() != 0;
    }
}
