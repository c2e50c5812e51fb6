/*
 * Loads a member's outpatient visits by sending type 1 to the shared record list endpoint. The
 * base loadData, or the home activity after a member change, calls fetchData. It posts the
 * logged-in user's hospital code and the member's patient code and returns the reply on the main
 * thread. The request is bound to the fragment's DESTROY event, and rows are drawn by the base
 * adapter.
 */
package com.dallavan.healthrecord.fragment;

import com.dallavan.common.LocalData;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.healthrecord.model.HealthRecordVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @description :就诊记录  -门诊记录
 *      类型 1：门诊
 */
public class HealthRecordOutpatientFragment extends HealthRecordBaseFragment {


    @Override
    public void fetchData(FamilyVo familyVo) {
        // familyVo must be non-null, because its patientcode is read to build the request.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/healthRecordsList")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("patientCodeList", familyVo.patientcode)
                .addParam("type",1)
                .post(new HttpResultConverter<List<HealthRecordVo>>() {

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Loading shows from the moment of subscription.
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after success, error or disposal, so the indicator never stays up.
                        hideLoading();
                    }
                })
                .subscribe(new BaseObserver<List<HealthRecordVo>>() {
                    @Override
                    protected void onSuccess(List<HealthRecordVo> healthRecordVos) {
                        // Type 1 rows open the outpatient detail page when tapped.
                        showContent(healthRecordVos);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The error view gets only the exception message.
                        showError(e.getMessage());
                    }
                });
    }

}
