/*
 * Shows a family member's card data for confirming a new application or editing an existing card,
 * chosen by the boolean "type" extra, and submits it through NetworkTask. initData fills the views
 * from the serialized FamilyVo extra. The nation and phone rows open other screens, whose picks
 * come back as EventBus events; the @Subscribe methods store them in family.phoneNo, mHlwyyNation
 * and nationalityResult. The submit button reads those fields and the two address EditTexts to
 * build either the modify or the register request. On success it posts the family object on
 * EventBus and closes.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.cache.CardDictionaryCache;
import com.dallavan.mhealthp.healthcard.common.DicActivity;
import com.dallavan.mhealthp.healthcard.common.DicEvent;
import com.dallavan.mhealthp.healthcard.common.HlwyyNationActivity;
import com.dallavan.mhealthp.healthcard.model.ChoiceItem;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;
import com.dallavan.mhealthp.healthcard.model.HlwyyNaitonChildVo;
import com.dallavan.mhealthp.healthcard.network.NetworkTask;
import com.dallavan.mhealthp.healthcard.utils.CommonUtilx;
import com.dallavan.mhealthp.healthcard.utils.DateUtilx;
import com.dallavan.mhealthp.healthcard.utils.DictionariesUtilx;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认申领信息和修改卡信息
 */
public class ApplyCardInfoSecondActivity extends HcardBaseActivity {

	private TextView tv_name;
	private RelativeLayout rl_1;
	private TextView tv_idcard;
	private RelativeLayout rl_2;
	private TextView tv_nation;
	private RelativeLayout rl_3;
	private TextView tv_sex;
	private RelativeLayout rl_4;
	private TextView tv_birth_date;
	private RelativeLayout rl_5;
	private TextView tv_phone;
	private EditText tv_address;
	private ImageView iv_6;
	private RelativeLayout rl_6;
	private EditText tv_work_address;
	private ImageView iv_7;
	private RelativeLayout rl_7;
	private TextView tv_next;
	private RelativeLayout rl_8;

	//authType 认证方式
	private int authType;
	/**
	 * Card holder data from the "family" extra; both requests read its ids and certificate from
	 * it, and onChoosePhone writes a newly picked number into it.
	 */
	private FamilyVo family;
	public static final String NATION = "1";
	/**
	 * Nation code sent outside the Jkcs project: starts at "01", is replaced in initData by a
	 * non-empty family.nation, and by a HlwyyNationActivity pick in onChooseNation.
	 */
	private String mHlwyyNation="01";
	/**
	 * Jkcs project nation choice: its itemName is shown, its index is sent as "nation", and it is
	 * handed to DicActivity as the current "result".
	 */
	ChoiceItem nationalityResult = new ChoiceItem("01", "汉族");
	private NetworkTask mSaveCardInfoTask;//申领电子健康卡提交申请
	private NetworkTask mUpDateCardInfoTask;//修改电子健康卡
	/**
	 * True edits an existing card (ModifyTask, button "保存"); false confirms a new application
	 * (SaveApplyHealthCardTask, button "下一步").
	 */
	boolean type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hcard_activity_confirm_apply_info_second);
		initView();
		initData();
		setOnClick();
		// EventBus throws if the same subscriber registers twice, so registration is guarded; it
		// happens here, before any picker can be opened, so the picked results are delivered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		tv_idcard = (TextView) findViewById(R.id.tv_idcard);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		tv_nation = (TextView) findViewById(R.id.tv_nation);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		tv_birth_date = (TextView) findViewById(R.id.tv_birth_date);
		rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
		tv_address = (EditText) findViewById(R.id.tv_address);
		iv_6 = (ImageView) findViewById(R.id.iv_6);
		rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
		tv_work_address = (EditText) findViewById(R.id.tv_work_address);
		iv_7 = (ImageView) findViewById(R.id.iv_7);
		rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
		tv_next = (TextView) findViewById(R.id.tv_next);
	}

	private void initData() {
		family = (FamilyVo) getIntent().getSerializableExtra("family");
		// Outside the Jkcs project, sex and nation come from the passed family. The Jkcs project
		// starts from the default nationality item, whose index is later sent as "nation", until a
		// pick in DicActivity replaces it.
		if(!isJkcsProject()){
			tv_sex.setText(family.getSexValue());
			tv_nation.setText(TextUtils.isEmpty(family.nationText) ? nationalityResult.itemName : family.nationText);
			if(!TextUtils.isEmpty(family.nation)){
				mHlwyyNation = family.nation;
			}
		}else {
			tv_nation.setText(nationalityResult.itemName);
		}
		authType = getIntent().getIntExtra("authType", 0);
		type = getIntent().getBooleanExtra("type", false);
		// Without a family the remaining views stay empty; every line below dereferences family,
		// including its certificate.
		if (family == null) return;
		tv_name.setText(family.personName);
		// Shown as the id-type label, a dash and the number masked by getCardStrToHide; the
		// requests still send the full number from family.
		tv_idcard.setText(DictionariesUtilx.getIdtype(family.certificate.certificateType) + "-" + CommonUtilx.getCardStrToHide(family.certificate.certificateNo));
		// In modify mode dob arrives as yyyyMMdd, e.g. 19900102, and is shown as 1990-01-02;
		// otherwise it is shown unchanged. Both submit paths parse the shown text as yyyy-MM-dd
		// back to yyyyMMdd, so in apply mode dob must already be in yyyy-MM-dd form.
		if (type) {
			tv_birth_date.setText(DateUtilx.formatDateStr(family.dob, "yyyyMMdd", "yyyy-MM-dd"));
		} else {
			tv_birth_date.setText(family.dob);
		}
		if (!StringUtilx.isEmpty(family.phoneNo)) {
			tv_phone.setText(CommonUtilx.getPhoneStr(family.phoneNo));
		}
		tv_address.setText(family.address);
		tv_work_address.setText(family.workaddress);
		tv_next.setText(type ? "保存" : "下一步");
		initToolbar(type ? "修改卡信息" : "确认申领信息");
	}

	private void setOnClick() {
		rl_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//不同的项目进行区分 国籍 或 民族 或 名族
				if(isJkcsProject()){
					Intent intent = new Intent(mContext, DicActivity.class);
					intent.putExtra("title", "名族");
					// The "action" value "1" comes back as DicEvent.type, and onChooseResult only
					// accepts events with that type.
					intent.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
					intent.putExtra("result", nationalityResult);
					//数据来源
					intent.putExtra("action","1");
					startActivity(intent);
				}else {
					// The pick from this screen arrives as a HlwyyNaitonChildVo event in
					// onChooseNation.
					Intent intent = new Intent(mContext, HlwyyNationActivity.class);
					startActivity(intent);
				}
			}
		});
		//修改手机号码
		rl_8.setOnClickListener(v -> {
			// The changed number is expected back as a String event in onChoosePhone.
			Intent intent = new Intent(mContext, MyPhoneSettingActivity.class);
			if (!StringUtilx.isEmpty(family.phoneNo)) {
				intent.putExtra("value", family.phoneNo);
			}
			startActivity(intent);
		});

		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Modify checks each address separately with its own message; the apply path
				// checks both together in SaveApplyHealthCardTask.
				if (type) {//修改卡信息
					if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
						ToastUtil.showLong("请填写居住地址");
						return;
					}
					if (TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
						ToastUtil.showLong("请填写工作单位地址");
						return;
					}
					ModifyTask();
				} else {//申请
					SaveApplyHealthCardTask();
				}
			}
		});
	}


	/**
	 * 修改健康卡信息
	 */
	private void ModifyTask() {
		showLoadingDialogx();
		// Local time as a 14-digit yyyyMMddHHmmss string, sent as alterTime only in the Jkcs
		// project.
		DateFormat alterTime = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar currentTime = Calendar.getInstance();
		String sAddDate = alterTime.format(currentTime.getTime());

		// Created on the first tap and reused on later taps.
		if (mUpDateCardInfoTask == null) {
			mUpDateCardInfoTask = new NetworkTask();
		}

		// The Jkcs project posts to a generic endpoint and names the service and method in the
		// X-Service-Id and X-Service-Method headers; other projects use a dedicated path.
		mUpDateCardInfoTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/updateElectronicHealthCard");
		if (isJkcsProject()){
			mUpDateCardInfoTask.addHeader("X-Service-Id", "hcn.ehcService")
					.addHeader("X-Service-Method", "modify")
					.addParameter("name",family.personName)
					.addParameter("alterNo", "445566")  //TODO 修改人账号
					.addParameter("alterTime", sAddDate);  //TODO 修改时间
		}
		// Birthday is the shown yyyy-MM-dd text turned back into yyyyMMdd, e.g. 1990-01-02 becomes
		// 19900102.
		mUpDateCardInfoTask.addParameter("eHealthCardId", family.healthCard)
				.addParameter("gender", family.sex)  //TODO 性别
				.addParameter("nation",isJkcsProject() ? nationalityResult.index : mHlwyyNation)  //TODO 民族
				.addParameter("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"))  //TODO 出生日期
				.addParameter("cellphone", family.phoneNo)  //TODO 联系电话
				.addParameter("address", tv_address.getText().toString().trim())  //TODO 居住地址
				.addParameter("unit", tv_work_address.getText().toString().trim())
				.onSuccess((msg, data, extra) -> {
					closeLoadingDialogx();
					ToastUtil.showLong("修改成功");
					// Delivers the family object, including any phone number changed on this
					// screen, to FamilyVo subscribers before the screen finishes.
					EventBus.getDefault().post(family);
					finish();
				}).onFail((code, msg) -> {
			closeLoadingDialogx();
			ToastUtil.showLong(msg);
		}).post(this);
	}


	/**
	 * 申领电子健康卡
	 */
	private void SaveApplyHealthCardTask() {
		// Both addresses must be non-blank after trimming before the loading dialog appears.
		if (TextUtils.isEmpty(tv_address.getText().toString().trim()) || TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
			ToastUtil.showLong("请输入居住地址和工作单位地址");
			return;
		}
		showLoadingDialogx();
		DateFormat registerTime = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar currentTime = Calendar.getInstance();
		String sAddDate = registerTime.format(currentTime.getTime());

		if (mSaveCardInfoTask == null) {
			mSaveCardInfoTask = new NetworkTask();
		}

		mSaveCardInfoTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/registerElectronicHealthCard");
		if (isJkcsProject()){
			mSaveCardInfoTask.addHeader("X-Service-Id", "hcn.ehcService")
					.addHeader("X-Service-Method", "addEhcInfo")
					.addParameter("registerNo", "")  //TODO 注册人账号
					.addParameter("registerTime", sAddDate);  //TODO 注册时间
		}
		// Gender: the Jkcs project sends family.sex; otherwise it comes from the shown label,
		// where "男" gives "1" and any other text, including empty, gives "2".
		mSaveCardInfoTask.addParameter("patientId", family.mpiId)
				.addParameter("idType", family.certificate.certificateType)  //TODO 证件类型
				.addParameter("idNo", family.certificate.certificateNo)  //TODO 证件号
				.addParameter("applyType", "1")  //TODO 申请类型
				.addParameter("name", tv_name.getText().toString().trim())  //TODO 姓名
				.addParameter("gender", isJkcsProject() ? family.sex : (!tv_sex.getText().toString().trim().equals("男") ? "2" : "1"))  //TODO 性别
				.addParameter("nation",isJkcsProject() ? nationalityResult.index : mHlwyyNation)
				.addParameter("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"))  //TODO 出生日期
				.addParameter("cellphone", family.phoneNo)  //TODO 联系电话
				.addParameter("address", tv_address.getText().toString().trim())  //TODO 居住地址
				.addParameter("unit", tv_work_address.getText().toString().trim()) //TODO 工作单位地址
				.onSuccess((msg, data, extra) -> {
					closeLoadingDialogx();
					ToastUtil.showLong("保存成功");
					EventBus.getDefault().post(family);
					finish();
				}).onFail((code, msg) -> {
			closeLoadingDialogx();
			ToastUtil.showLong(msg);
		}).post(this);
	}

	/**
	 * 选择手机号
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChoosePhone(String event) {
		tv_phone.setText(CommonUtilx.getPhoneStr(event));
		// Any String posted on EventBus lands here. It keeps family.phoneNo in step with the
		// display, so both requests and the next rl_8 tap use the new number.
		family.phoneNo = event;
	}

	/**
	 * 选择名族
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChooseNation(HlwyyNaitonChildVo event) {
		tv_nation.setText(event.TITLE);
		// IDX becomes the "nation" value sent outside the Jkcs project.
		mHlwyyNation = event.IDX;
	}

	/**
	 * 选择名族（Jkcs项目）：DicActivity带回的"action"为"1"的结果，其index作为"nation"提交
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChooseResult(DicEvent event) {
		// Only results of the nation picker (action "1") are taken; other DicEvents are ignored.
		if ("1".equals(event.type)) {
			nationalityResult = event.resultItem;
			tv_nation.setText(nationalityResult.itemName);
		}
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching the finished activity's views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
