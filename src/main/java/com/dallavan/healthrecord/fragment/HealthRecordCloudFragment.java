/*
 * Loads a member's cloud-clinic records by sending type 4 to the same list endpoint the other tabs
 * use. fetchData is called by the base loadData and by the home activity after a member change. It
 * posts the logged-in user's hospital code and the member's patient code. Results and errors come
 * back on the main thread to the base list, and the request is disposed when the fragment is
 * destroyed.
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
 * @description :云门诊
 *
 *      类型 4：云门诊
 */
public class HealthRecordCloudFragment extends HealthRecordBaseFragment {


    @Override
    public void fetchData(FamilyVo familyVo) {
        // familyVo must be non-null, because its patientcode goes into the request.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/healthRecordsList")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("patientCodeList", familyVo.patientcode)
                .addParam("type",4)
                .post(new HttpResultConverter<List<HealthRecordVo>>() {

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shown as soon as the request is subscribed.
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Clears the indicator after success, error or disposal on DESTROY.
                        hideLoading();
                    }
                })
                .subscribe(new BaseObserver<List<HealthRecordVo>>() {
                    @Override
                    protected void onSuccess(List<HealthRecordVo> healthRecordVos) {
                        // A tapped type 4 row opens the outpatient detail page through the base
                        // adapter.
                        showContent(healthRecordVos);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Only the exception message is shown.
                        showError(e.getMessage());
                    }
                });
    }

}
