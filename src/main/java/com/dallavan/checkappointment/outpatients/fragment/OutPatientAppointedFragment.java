/*
 * Lists the patient's outpatient check appointments as cards, each with a barcode, the booking
 * details and, depending on payment and sign-in state, a live payment countdown, queue numbers or
 * pay, sign-in, change and cancel buttons. initData reads time and distance limits from the shared
 * system config and builds the adapter. loadData fetches the list and, for each signed-in
 * appointment, calls getSignQuenceInfo to fill mSignQueueVoArray before the adapter is refreshed.
 * Button handlers record the chosen appointment in mSelectedAppointVo before opening the cancel or
 * change screen or calling singInAppointment. Successful payment, sign-in and a matching EventBus
 * event all run loadData again.
 */
package com.dallavan.checkappointment.outpatients.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.common.CancelAppointActivity;
import com.dallavan.checkappointment.common.PrepareReAppointActivity;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.model.SignQueueVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.http.exception.ExceptionEnginer;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.checkcommon.fragment.MyBaseLazyLoadFragment;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.HttpBaseResultVo;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.DateUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.checkcommon.utils.ZXingUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门诊已预约fragment
 */
public class OutPatientAppointedFragment extends MyBaseLazyLoadFragment {
    /**
     * The same list instance is handed to the adapter, so loadData refills it in place and then
     * notifies the adapter rather than creating a new list.
     */
    List<PatientAppointmentVo> mList = new ArrayList<>();
    private CommonAdapter<PatientAppointmentVo> mAdapter;
    String mCancelAppointTimeLimit;//距离预约时间多久后不能取消预约(单位：小时)
    String mChangeAppointTimeLimit;//距离预约时间多久后不能变更预约(单位：小时)
    String mSignType;//签到类型（2：定位签到）
    String mSignTimeLimit;//签到时间限制（预约时间前N分钟开始可以签到）
    String mSignDistanceLimit;//签到距离限制（距离医院N米可以签到,单位：米）
    /**
     * Set by the cancel, change and sign-in click handlers just before gotoCancelAppointment,
     * gotoPrepareAppointment or singInAppointment reads it.
     */
    PatientAppointmentVo mSelectedAppointVo;
    /**
     * Keyed by list position, not by record id, so an entry is only valid while mList keeps the
     * order it had when loadData filled it.
     */
    SparseArray<SignQueueVo> mSignQueueVoArray = new SparseArray<>();//患者的排队信息
    /**
     * Decides who refreshes the adapter after a load: when no appointment is signed in loadData
     * notifies at once, otherwise each getSignQuenceInfo callback does.
     */
    private boolean hasSignedAppointment;
    /**
     * Holds every running payment countdown so loadData can dispose all of them before the list is
     * replaced.
     */
    ArrayList<Disposable> timers = new ArrayList<>(1);

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_patients_appoint;
    }

    /**
     * Reads the cancel, change and sign-in limits as strings from Const.systemConfigMap, then,
     * only if recyclerView exists, binds mList to a vertical list whose rows are filled by
     * convert.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mCancelAppointTimeLimit = Const.systemConfigMap.get("EA_cxl_appt_ddl");
        mChangeAppointTimeLimit = Const.systemConfigMap.get("EA_reappt_adv_lim");
        mSignType = Const.systemConfigMap.get("EA_checkin_type");
        mSignTimeLimit = Const.systemConfigMap.get("EA_checkin_adv_lim");
        mSignDistanceLimit = Const.systemConfigMap.get("EA_checkin_dist");

        if (this.recyclerView != null) {
            this.mAdapter = new CommonAdapter<PatientAppointmentVo>(this.mContext, R.layout.recycle_item_patients_appointed,
                    this.mList) {
                @Override
                protected void convert(final ViewHolder holder, final PatientAppointmentVo patientAppointmentVo, final int position) {
                    // A recycled row may still carry the countdown of the item it showed before;
                    // disposing it here stops that timer from writing old text into the row now
                    // showing a different appointment.
                    Object oldTimer = holder.itemView.getTag(R.id.pay_state_tv);
                    if (oldTimer instanceof Disposable) {
                        ((Disposable) oldTimer).dispose();
                        timers.remove(oldTimer);
                        holder.itemView.setTag(R.id.pay_state_tv, null);
                    }
                    //条形码去掉前两位
                    String requestStr = patientAppointmentVo.getCheckRequestNumber().substring(2);

                    // The barcode encodes the request number without its first two characters,
                    // while the text line below shows the full number; substring(2) throws if the
                    // number is shorter than two characters.
                    Bitmap requestNoBitmap = ZXingUtil.getBarCodeWithoutPadding(this.mContext, requestStr, R.dimen.dp_330,
                            R.dimen.dp_330, R.dimen.dp_55);

                    Spanned requestNo = Html.fromHtml(String.format(getString(R.string.request_no),
                            patientAppointmentVo.getCheckRequestNumber()));
                    Spanned patientInfo = Html.fromHtml(String.format(getString(R.string.patient_infos),
                            patientAppointmentVo.getPatientName(),
                            patientAppointmentVo.getPatientSex(),
                            patientAppointmentVo.getPatientAge()));
                    Spanned appointmentItem = Html.fromHtml(String.format(getString(R.string.appointment_item),
                            patientAppointmentVo.getCheckItemName()));
                    String checkTime = DateUtil.getYMDHM(patientAppointmentVo.getCheckStartTime()) + "-" +
                            DateUtil.getHM(patientAppointmentVo.getCheckEndTime());
                    Spanned appointmentTime = Html.fromHtml(String.format(getString(R.string.appointment_time), checkTime));
                    Spanned checkAdress = Html.fromHtml(String.format(getString(R.string.check_address), patientAppointmentVo.getCheckAddress()));
                    Spanned noteStr = Html.fromHtml(String.format(getString(R.string.notes), patientAppointmentVo.getMattersNeedingAttention()));

                    holder.setImageBitmap(R.id.check_request_no_iv, requestNoBitmap)
                            .setText(R.id.appointment_request_no_tv, requestNo)
                            .setText(R.id.patient_info_tv, patientInfo)
                            .setText(R.id.appointment_item_tv, appointmentItem)
                            .setText(R.id.appointment_time_tv, appointmentTime)
                            .setText(R.id.check_address_tv, checkAdress)
                            .setVisible(R.id.sign_sequence_no_ll, patientAppointmentVo.getSignInSign() == 1)
                            .setText(R.id.note_tv, noteStr);

                    // Queue numbers replace the buttons only when the appointment is signed in and
                    // its queue entry already has a serial number; the entry exists because
                    // loadData puts a placeholder at every index before any refresh.
                    if (patientAppointmentVo.getSignInSign() == 1 && mSignQueueVoArray.get(position).getSerialNumber() != null) {
                        Spanned currentNo = Html.fromHtml(String.format(getString(R.string.sign_current_no), mSignQueueVoArray.get(position).getCurrentNumber()));
                        Spanned mineNo = Html.fromHtml(String.format(getString(R.string.sign_sequence_no), mSignQueueVoArray.get(position).getSerialNumber()));
                        holder.setText(R.id.sign_current_no_tv, currentNo)
                                .setText(R.id.sign_sequence_no_tv, mineNo)
                                .setVisible(R.id.buttons, false);//已签到不显示任何按钮
                    } else {
                        long l = DateUtil.getTimeGap(patientAppointmentVo.getCheckStartTime());
                        long h = l / (60 * 60 * 1000);
                        // Button visibility by fee status: 0 shows pay and cancel; 1 shows change
                        // and cancel, plus sign-in only when the configured sign-in type is "2".
                        holder.setVisible(R.id.buttons, true)
                                .setVisible(R.id.appointment_pay_tv, patientAppointmentVo.getFeeStatus() == 0)//未支付显示去支付
                                .setVisible(R.id.appointment_sign_tv, !TextUtils.isEmpty(mSignType) && mSignType.equals("2")
                                        && patientAppointmentVo.getFeeStatus() == 1)//定位签到且已支付显示签到
                                .setVisible(R.id.appointment_change_tv, patientAppointmentVo.getFeeStatus() == 1)
                                .setVisible(R.id.appointment_cancel_tv, true);//已支付显示变更，取消始终显示
                    }

                    if (patientAppointmentVo.getFeeStatus() == 1) {//已支付
                        holder.setText(R.id.pay_state_tv, "已支付");
                    } else {
                        // The pay result comes back through PayResultCallback; only a success
                        // reloads the list, so a failed or abandoned payment leaves the row
                        // unchanged.
                        holder.setOnClickListener(R.id.appointment_pay_tv, v ->
                                CheckAppointConfig.getInstance().getOnPayListener().onPay(new PayResultCallback() {
                                    @Override
                                    public void onPayResult(boolean isSucceed) {
                                        if (isSucceed) {
                                            loadData();//支付成功后刷新列表
                                        }
                                    }
                                }));

                        final Long remainSeconds = patientAppointmentVo.getAutomaticCancellationRemainingSeconds();
                        // The countdown emits once at once and then once per second, yielding
                        // remainSeconds, remainSeconds minus 1 and so on down to 0, because take
                        // keeps remainSeconds + 1 values. For 125 the first text is "剩余02分05秒" and
                        // the last emission, 0, shows the timeout text and hides the buttons.
                        if (remainSeconds > 0) {
                            Disposable timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .map(new Function<Long, Integer>() {
                                        @Override
                                        public Integer apply(Long aLong) throws Exception {
                                            return remainSeconds.intValue() - aLong.intValue();
                                        }
                                    }).take(remainSeconds + 1)
                                    .compose(RxUtil.applyLifecycleSchedulers(OutPatientAppointedFragment.this, FragmentEvent.DESTROY))
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            // For the non-negative values this stream produces,
                                            // both tests hold only when integer is 0, so this
                                            // branch runs exactly once, on the final tick.
                                            if (integer / 60 == 0 && integer % 60 == 0) {
                                                holder.setText(R.id.pay_state_tv, "支付超时");
                                                holder.setVisible(R.id.buttons, false);
                                            } else {
                                                StringBuilder sb = new StringBuilder("剩余");
                                                // Minutes and seconds are each padded to two digits:
                                                // 65 becomes "01分05秒", and 600 becomes "10分00秒".
                                                if (integer / 60 < 10) {
                                                    sb.append(0);
                                                    sb.append(integer / 60);
                                                } else {
                                                    sb.append(integer / 60);
                                                }
                                                sb.append("分");
                                                if (integer % 60 < 10) {
                                                    sb.append(0);
                                                    sb.append(integer % 60);
                                                } else {
                                                    sb.append(integer % 60);
                                                }
                                                sb.append("秒");
                                                holder.setText(R.id.pay_state_tv, sb.toString());
                                            }
                                        }
                                    });
                            // Storing the timer both in the list and in the row's tag lets
                            // loadData dispose every timer and lets the next bind of this row
                            // dispose just its own.
                            timers.add(timer);
                            holder.itemView.setTag(R.id.pay_state_tv, timer);
                        } else {
                            // A non-positive remaining time means the payment window has already
                            // closed, so the row shows the timeout at once and starts no timer.
                            holder.setText(R.id.pay_state_tv, "支付超时");
                            holder.setVisible(R.id.buttons, false);
                        }
                    }
                    // The gap to the check start is divided by 3,600,000 into whole hours, so
                    // fractions are dropped: 5 h 59 min gives 5, which is refused when the limit
                    // is "6". The limit string must parse as a long, or parseLong throws.
                    holder.setOnClickListener(R.id.appointment_cancel_tv, v -> {
                        long beforeTime = DateUtil.getTimeGap(patientAppointmentVo.getCheckStartTime());
                        long beforeTimeHour = beforeTime / (60 * 60 * 1000);
                        // getAdapterPosition is read at click time, so the selected item follows
                        // the row's current position in the adapter.
                        mSelectedAppointVo = mList.get(holder.getAdapterPosition());
                        if (beforeTimeHour >= Long.parseLong(mCancelAppointTimeLimit)) {
                            gotoCancelAppointment();
                        } else {
                            ToastUtil.showShort("距检查时间" + mCancelAppointTimeLimit + "小时内的预约不可取消");
                        }
                    }).setOnClickListener(R.id.appointment_sign_tv, v -> {
                        // Sign-in passes two checks in order: minutes until the start must not
                        // exceed the time limit, then the distance returned by the host's location
                        // listener for the hospital coordinates must not exceed the distance
                        // limit. With a 30-minute limit, an appointment 45 minutes away is refused
                        // before the distance is checked.
                        double latitude = CheckAppointConfig.getOrgInfo().getLatitude();
                        double longitude = CheckAppointConfig.getOrgInfo().getLongitude();
                        // Unlike cancel and change, this handler uses the position captured at
                        // bind time rather than the adapter position.
                        mSelectedAppointVo = mList.get(position);
                        long beforeTime = DateUtil.getTimeGap(patientAppointmentVo.getCheckStartTime());
                        long beforeTimeMin = beforeTime / (60 * 1000);
                        if (Long.parseLong(mSignTimeLimit) < beforeTimeMin) {
                            ToastUtil.showShort("预约检查时间前" + mSignTimeLimit + "分钟内才可以签到");
                        } else if (Long.parseLong(mSignDistanceLimit) < CheckAppointConfig.getInstance().getOnLocationDistanceListener().onLocationDistance(latitude, longitude)) {
                            ToastUtil.showShort("距离医院" + mSignDistanceLimit + "米内才可以签到");
                        } else {
                            singInAppointment(mSelectedAppointVo.getAppointmentRecordId());
                        }
                    }).setOnClickListener(R.id.appointment_change_tv, v -> {
                        // Same whole-hour rule as cancel, but compared against the change limit
                        // and leading to the re-appointment screen.
                        long beforeTime = DateUtil.getTimeGap(patientAppointmentVo.getCheckStartTime());
                        long beforeTimeHour = beforeTime / (60 * 60 * 1000);
                        mSelectedAppointVo = mList.get(holder.getAdapterPosition());
                        if (beforeTimeHour >= Long.parseLong(mChangeAppointTimeLimit)) {
                            gotoPrepareAppointment();
                        } else {
                            ToastUtil.showShort("距检查时间" + mChangeAppointTimeLimit + "小时内的预约不可更改");
                        }
                    });
                }
            };
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
            this.recyclerView.setAdapter(this.mAdapter);
        }
    }

    /**
     * Every running countdown is stopped and forgotten first, because the rows are about to be
     * rebound with fresh data and fresh timers.
     */
    @Override
    protected void loadData() {
        for (Disposable timer : timers) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
        }
        timers.clear();

        // Reset before the request so the flag reflects only the appointments in this response.
        hasSignedAppointment = false;
        // The URL depends on the user type: HWLYY users get a dedicated REST path, others the
        // generic endpoint, with the service and method named in the headers. The request asks for
        // records with appointmentSign 1 for this patient's identity card.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getCheckAppointmentItem")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getCheckAppointmentItem" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("patientType", 1)
                .addParam("patientIdentityCardType", CheckAppointConfig.getPatientInfoVo().getPatientIdCardType())
                .addParam("patientIdentityCardNumber", CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber())
                .addParam("appointmentSign", 1)
                .post(new ResultConverter<List<PatientAppointmentVo>>() {
                })
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<PatientAppointmentVo>>() {
                    @Override
                    protected void onSuccess(List<PatientAppointmentVo> patientAppointmentVos) {
                        // A null or empty result shows the empty state without clearing mList or
                        // refreshing the adapter.
                        if (patientAppointmentVos != null && patientAppointmentVos.size() > 0) {
                            restoreView();
                            mList.clear();
                            mList.addAll(patientAppointmentVos);
                            for (int i = 0; i < mList.size(); i++) {
                                // Every index gets a placeholder queue entry first, so convert can
                                // read mSignQueueVoArray at any position; signed-in rows then
                                // start a request that replaces their placeholder when it answers.
                                mSignQueueVoArray.put(i, new SignQueueVo());
                                if (mList.get(i).getSignInSign() == 1) {
                                    hasSignedAppointment = true;
                                    getSignQuenceInfo(mList.get(i).getAppointmentRecordId(), i);
                                }
                            }
                            if (!hasSignedAppointment) {//没有签到，直接刷新列表信息
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // On failure the error state is shown and the server or exception message
                        // is toasted; the previous list contents are left in mList.
                        showError();
                        ToastUtil.showShort(exception.getMessage());
                    }
                });
    }

    /**
     * 获取预约已签到的排队信息
     */
    public void getSignQuenceInfo(String appointmentRecordId, final int position) {
        // Fetches the queue entry for one appointment and stores it at the list position passed
        // in, so the position must still match mList when the answer arrives.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getQueueInfo")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getQueueInfo" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", appointmentRecordId)
                .post(new ResultConverter<SignQueueVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<SignQueueVo>() {
                    @Override
                    protected void onSuccess(SignQueueVo signQueueVo) {
                        if (signQueueVo != null) {
                            mSignQueueVoArray.put(position, signQueueVo);
                        } else {
                            // A null result still replaces the slot with a fresh empty entry,
                            // keeping a non-null value at every position.
                            mSignQueueVoArray.put(position, new SignQueueVo());
                        }
                        // Refreshes the whole list after each answer, so with several signed-in
                        // appointments the list redraws once per answer.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        ToastUtil.showShort(exception.getMessage());
                        // The adapter is refreshed on error too, so the list still appears and the
                        // row keeps its placeholder entry and shows buttons instead of queue
                        // numbers.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 定位签到
     */
    final void singInAppointment(String appointmentRecordId) {
        // Posted without a result converter, so the raw response string is parsed by hand in the
        // subscriber below.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "appointReport")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/signIn" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", appointmentRecordId)
                .post()
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        HttpBaseResultVo resultVo = JSON.parseObject(result, HttpBaseResultVo.class);
                        if (resultVo != null) {
                            // Both 1 and 200 count as success; either reloads the list so the row
                            // switches to its signed-in queue view.
                            if (resultVo.code == 1 || resultVo.code == 200) {
                                ToastUtil.showShort("签到成功");
                                loadData();
                            } else {
                                ToastUtil.showShort(resultVo.message);
                            }
                        } else {
                            ToastUtil.showShort("返回结果有误");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing failures are turned by ExceptionEnginer into a
                        // message for the toast; the list is not reloaded.
                        ToastUtil.showShort(ExceptionEnginer.handleException(throwable).getMessage());
                    }
                });
    }

    /**
     * 进入取消预约
     */
    final void gotoCancelAppointment() {
        // Sends mSelectedAppointVo as the "appointmentItem" extra, so it must be set by a cancel
        // click before this runs.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CancelAppointActivity.class);
        intent.putExtra("appointmentItem", mSelectedAppointVo)
                .putExtra("isCancleAppoint", true);
        startActivity(intent);
    }

    /**
     * 进入变更预约
     */
    final void gotoPrepareAppointment() {
        // Sends the selected appointment with the "isReAppoint" flag to the re-appointment screen;
        // mSelectedAppointVo must already be set by a change click.
        Intent intent = new Intent();
        intent.setClass(getActivity(), PrepareReAppointActivity.class);
        intent.putExtra("appointmentItem", mSelectedAppointVo)
                .putExtra("isReAppoint", true);
        startActivity(intent);
    }

    @Override
    public boolean useEventBus() {
        // Returning true has the base fragment register this fragment for EventBus, which
        // onRefreshEvent needs.
        return true;
    }

    /**
     * Runs on the main thread and reloads only for the OUTPATIENT event, so other
     * GoToAppointmentEvent values leave this list alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GoToAppointmentEvent goToAppointmentEvent) {
        if (goToAppointmentEvent == GoToAppointmentEvent.OUTPATIENT) {
            loadData();
        }
    }
}
