/*
 * Loads the "copyUseCode" dictionary as purpose items, shows them in a list with toggle icons, and
 * hands the selected ones to the host activity when moving to step 4. mBlytItemList backs the
 * adapter, and mSelectedBlytItemList holds those same item objects whose isSelected flag is set,
 * kept in step by the row toggle and by setData. When the host carries an existing apply record,
 * its saved purpose codes preselect matching items after each successful load. A failed or empty
 * load shows an error view whose retry calls initData again.
 */
package com.dallavan.blfy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.model.BlytVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择病例用途
 */
public class MedicalRecordUseFragment extends BlfyBaseFragment
{
    private CommonAdapter<BlytItemVo> mAdapter;
    /**
     * Handed to the adapter once and refilled in place, so the adapter keeps seeing the current
     * items.
     */
    private List<BlytItemVo> mBlytItemList = new ArrayList<>();
    /**
     * Mirrors the items flagged isSelected; its size alone decides whether next is allowed.
     */
    private List<BlytItemVo> mSelectedBlytItemList = new ArrayList<>();
    private TextView mNextTv;
    private NetworkTask mNetworkTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.blfy_fragment_medical_record_use;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        initView();
        setClick();
        // initView must run first because initAdapter creates mLoadViewHelper, which initData uses
        // at once.
        initData();
    }

    private void initView()
    {
        mNextTv = (TextView) mMainView.findViewById(R.id.next_tv);
        initAdapter();
    }

    private void initAdapter()
    {
        mAdapter = new CommonAdapter<BlytItemVo>(mContext, R.layout.blfy_item_medical_record_use, mBlytItemList)
        {
            @Override
            protected void convert(ViewHolder holder, BlytItemVo blytItemVo, int position)
            {
                holder.setText(R.id.title_tv, blytItemVo.TITLE);
                holder.setText(R.id.content_tv, blytItemVo.MEMO);
                holder.setImageResource(R.id.select_iv, blytItemVo.isSelected ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);
                // The listener is set again on every bind and captures that row's item.
                holder.getView(R.id.select_iv).setOnClickListener(view ->
                {
                    blytItemVo.isSelected = !blytItemVo.isSelected;
                    // The whole list is rebound so the toggled row's icon updates.
                    notifyDataSetChanged();

                    if (blytItemVo.isSelected)
                    {
                        mSelectedBlytItemList.add(blytItemVo);
                    }
                    else
                    {
                        // Removes the item's entry so the selected list keeps matching the
                        // isSelected flags.
                        mSelectedBlytItemList.remove(blytItemVo);
                    }

                    refreshNextBtn();
                });
            }
        };

        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        mLoadViewHelper = new LoadViewHelper(mMainView.findViewById(R.id.root_layout), R.color.blfy_main);
    }

    private void setClick()
    {
        RxUtil.setOnClickListener(mNextTv, view ->
        {
            if (mSelectedBlytItemList.size() == 0)
            {
                ToastUtil.showShort("请选择病历用途");
                return;
            }

            // Requires at least one selection; the host moves to step 4 and then receives the
            // selected items.
            mActivity.next(4);
            mActivity.setBlytItemList(mSelectedBlytItemList);
        });
    }

    /**
     * 根据 字典码 获取病历用途数据
     */
    private void initData()
    {
        mLoadViewHelper.showLoading();

        mNetworkTask
                .setUrl(isJkcsProject() ? "*.jsonRequest" : "api/util/getDictionaryListByDictionaryId");
        if (isJkcsProject())
        {
            mNetworkTask.addHeader("X-Service-Id", "hcn.sysDictionary")
                    .addHeader("X-Service-Method", "getDictionaryListByDictionaryId");
        }
        mNetworkTask.addParameter("dictionaryId", "copyUseCode")
                .onSuccess((msg, data, extra) ->
                {
                    BlytVo blytVo = JSON.parseObject(data, BlytVo.class);
                    queryBlytSuccess(blytVo);
                }).onFail((code, msg) ->
        {
            // Retry reruns the whole request with the same dictionary id.
            mLoadViewHelper.showError(view -> initData());
        }).post(this);
    }

    /** 字典码数据请求成功 */
    private void queryBlytSuccess(BlytVo blytVo)
    {
        if (blytVo == null)
        {
            ToastUtil.showShort("未查询到病例用途选项");
            mLoadViewHelper.showError(view -> initData());
            return;
        }

        List<BlytItemVo> blytItemVoList = blytVo.child;
        if (blytItemVoList == null || blytItemVoList.size() == 0)
        {
            ToastUtil.showShort("未查询到病例用途选项");
            mLoadViewHelper.showError(view -> initData());
            return;
        }

        // Both lists are cleared before refilling, so a retry neither duplicates items nor keeps
        // selections from an earlier load.
        mBlytItemList.clear();
        mSelectedBlytItemList.clear();
        mBlytItemList.addAll(blytItemVoList);
        // Preselection runs before notifyDataSetChanged so the first bind already shows the saved
        // choices.
        setData();
        mAdapter.notifyDataSetChanged();

        mLoadViewHelper.restore();
    }

    /**
     * 回显申请记录中已选择的病历用途
     */
    private void setData()
    {
        BlfyApplyRecordDetailVo recordDetailVo = mActivity.getApplyRecordDetailVo();
        if (recordDetailVo == null)//新建申请记录
        {
            return;
        }
        //申请记录跳转过来
        List<BlfyParamUseVo> blfyParamUseList = recordDetailVo.copyUseList;
        if (blfyParamUseList == null || blfyParamUseList.size() == 0)
        {
            return;
        }
        for (BlfyParamUseVo blfyParamUseVo : blfyParamUseList)
        {
            for (BlytItemVo blytItemVo : mBlytItemList)
            {
                // Saved codes are matched against each item's IDX; the break lets a code select at
                // most one item, and a code with no match selects nothing.
                if (blfyParamUseVo.copyUseCode.equals(blytItemVo.IDX))
                {
                    blytItemVo.isSelected = true;
                    mSelectedBlytItemList.add(blytItemVo);
                    break;
                }
            }
        }
    }

    /** 修改下一步按钮颜色 */
    private void refreshNextBtn()
    {
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /** 是否下一步按钮可按 */
    private boolean isNextBtnClick()
    {
        // True once any item is selected, e.g. one selected item gives the main color.
        return mSelectedBlytItemList.size() != 0;
    }
}
