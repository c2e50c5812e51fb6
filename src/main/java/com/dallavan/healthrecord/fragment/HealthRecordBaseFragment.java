/*
 * Shared base for the record tabs: it holds the selected family member, draws each HealthRecordVo
 * as a row and sends a tap to a detail page by record type. The member comes from the fragment
 * arguments or from setFamilyVo. loadData, which the lazy-load parent calls, passes the member to
 * the subclass's fetchData, and that method issues the typed request.
 */
package com.dallavan.healthrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.HealthRecordVo;
import com.dallavan.healthrecord.utils.DateUtil;

import java.util.List;

/**
 * @description :就诊记录子页面基类
 */
public abstract class HealthRecordBaseFragment extends BaseRvLazyLoadFragment<HealthRecordVo> {

    /**
     * Null until onViewCreated reads the arguments or setFamilyVo runs; loadData passes it on
     * without a check.
     */
    private FamilyVo mFamilyVo;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match the one HealthRecordHomeActivity puts. The bundle is read only while no
        // member is held, so a member set later through setFamilyVo survives view recreation.
        if (mFamilyVo==null && getArguments()!=null){
            mFamilyVo=getArguments().getParcelable("familyVo");
        }
    }

    /**
     * 设置数据加载器
     * @param datas
     */
    @Override
    public MultiItemTypeAdapter<HealthRecordVo> getAdapter(List<HealthRecordVo> datas) {
        return new CommonAdapter<HealthRecordVo>(mContext,R.layout.health_record_item_health_record,datas) {
            @Override
            protected void convert(ViewHolder holder, HealthRecordVo item, int position) {
                // The day-and-month text and the year text both come from the consultation date
                // through DateUtil.
                holder.setText(R.id.record_department_tv,item.getDepartmentName())
                      .setText(R.id.record_hospital_name_tv,item.getHospitalName())
                      .setText(R.id.record_doctor_name_tv,getString(R.string.health_record_doctor_name,item.getDoctorName()))
                    //单独的诊断名
                    .setText(R.id.record_diagnosis_name_tv,item.getDiagnosisName())
                    .setText(R.id.record_type_tv,item.getTypeName())
                    .setText(R.id.record_date_tv,DateUtil.getMDofZh(item.getDateOfConsultation()))
                    .setText(R.id.record_year_tv,DateUtil.getYear(item.getDateOfConsultation()));
                // The listener is set again on every bind, so a reused row opens the item it
                // currently shows.
                holder.getConvertView().setOnClickListener(v -> {
                    // 1：门诊  2：配药  3：住院  4：云门诊
                    RecordClick(item);
                });

            }
        };
    }
    private void RecordClick(HealthRecordVo item) {
        // Type 3 opens the inpatient detail page, and types 1, 2 and 4 share the outpatient one.
        // For example, a type 2 dispensing record opens OutPatientDetailActivity. Both pages
        // receive the record under "healthRecordVo".
        if (item.getType()==3){
            ARouter.getInstance().build("/healthrecord/InPatientDetailActivity")
                    .withParcelable("healthRecordVo",item)
                    .navigation();
        }else if(item.getType()==1 ||item.getType()==2 ||item.getType()==4){
            ARouter.getInstance().build("/healthrecord/OutPatientDetailActivity")
                    .withParcelable("healthRecordVo",item)
                    .navigation();
        }else {
            // Any other type, such as 0, shows a toast and opens nothing.
            ToastUtil.showLong("返回业务类型有误");
        }
    }

    @Override
    protected int getContentViewId() {
        // The list sits in the shared swipe-refresh layout.
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void loadData() {
        // Reloads with the member stored last, so setFamilyVo must run before a refresh for a new
        // member to take effect.
        fetchData(mFamilyVo);
    }

    public void setFamilyVo(FamilyVo familyVo){
        this.mFamilyVo=familyVo;
    }

    /**
     * 获取数据
     */
    public abstract void fetchData(FamilyVo familyVo);

}
