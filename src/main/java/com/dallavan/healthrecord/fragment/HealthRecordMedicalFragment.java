/*
 * Loads a member's dispensing records by sending type 2 to the shared record list endpoint.
 * fetchData is reached through the base loadData or the home activity's member change. It posts
 * the logged-in user's hospital code and the member's patient code, with the reply handled on the
 * main thread. The subscription ends when the fragment is destroyed, and the base adapter draws
 * the rows.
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
 * @description :就诊记录—配药处方
 *      类型 2：配药
 */
public class HealthRecordMedicalFragment extends HealthRecordBaseFragment {


    @Override
    public void fetchData(FamilyVo familyVo) {
        // familyVo must be non-null, because its patientcode is sent.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/healthRecordsList")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("patientCodeList", familyVo.patientcode)
                .addParam("type",2)
                .post(new HttpResultConverter<List<HealthRecordVo>>() {

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows loading once the request is subscribed.
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Hides loading whether the call succeeds, fails or is disposed on
                        // DESTROY.
                        hideLoading();
                    }
                })
                .subscribe(new BaseObserver<List<HealthRecordVo>>() {
                    @Override
                    protected void onSuccess(List<HealthRecordVo> healthRecordVos) {
                        // A tapped type 2 row opens OutPatientDetailActivity through the base
                        // adapter.
                        showContent(healthRecordVos);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Only the exception message is shown to the user.
                        showError(e.getMessage());
                    }
                });
    }

}
