/*
 * Drives a bottom popup that walks the user through a three-tier region pick (province, then city,
 * then area) and hands the chosen trio to a listener. The caller supplies the province list up
 * front. Each city and area tier is fetched from the server with the parent's id as pid and cached
 * in mCityList or mAreaList. One adapter renders whatever mList holds, and mSelect records which
 * tier that is, so click handling, highlight colour and the request parameter all branch on it.
 * The tab labels let the user jump back to an earlier tier, and dismissing resets every selection.
 */
package com.dallavan.address.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.address.R;
import com.dallavan.address.model.CommonAddressVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectorPW {
    private PopupWindow mPopupWindow;
    private ViewGroup mDecorView;
    private View mBgView;
    private BaseActivity mActivity;
    private List<CommonAddressVo> mProvinceList = new ArrayList<>();
    private List<CommonAddressVo> mCityList = new ArrayList<>();
    private List<CommonAddressVo> mAreaList = new ArrayList<>();
    /**
     * Rows the adapter shows. It is only ever refilled in place, by clear then addAll, from one of
     * the three tier lists.
     */
    private List<CommonAddressVo> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CommonAdapter<CommonAddressVo> mAdapter;
    private NetworkTask mNetworkTask;
    private TextView mProvinceTv;
    private TextView mCityTv;
    private TextView mAreaTv;
    private TextView mCancelTv;
    /**
     * Current pick at each tier, where null means no choice yet. Picking a new parent nulls every
     * tier below it.
     */
    private CommonAddressVo mSelectedProvinceVo;
    private CommonAddressVo mSelectedCityVo;
    private CommonAddressVo mSelectedAreaVo;
    private OnSelectAddressListener mOnSelectAddressListener;
    private ProgressBar mProgressBar;

    /**
     * Which tier mList currently shows. It starts at PROVINCE and is set back to PROVINCE each
     * time the popup opens.
     */
    private int mSelect = PROVINCE;
    private static final int PROVINCE = 1;
    private static final int CITY = 2;
    private static final int AREA = 3;

    /**
     * Builds a full-screen view tinted with the overlay colour. It is added to the decor view
     * while the popup is open, giving the dimmed backdrop; the popup is built in initView and the
     * tab handlers in setClick.
     */
    public AddressSelectorPW(BaseActivity activity){
        mActivity = activity;
        mDecorView = (ViewGroup)mActivity.getWindow().getDecorView();
        mBgView = new View(mActivity);
        mBgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mBgView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.overlay));
        initView();
        setClick();
    }

    private void initView(){
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.address_layout_pw_select,null);
        mRecyclerView = (RecyclerView)contentView.findViewById(R.id.recyclerview);
        mProgressBar = contentView.findViewById(R.id.loading_bar);
        mProvinceTv = contentView.findViewById(R.id.province_tv);
        mCityTv = contentView.findViewById(R.id.city_tv);
        mAreaTv = contentView.findViewById(R.id.area_tv);
        mCancelTv = contentView.findViewById(R.id.cancel_tv);
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ScreenUtil.getScreenHeight()/2);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationBottomToTop);
        // Runs on every dismissal, including an outside tap or back press on this focusable popup.
        // However the popup closes, the overlay is removed and the selection state reset.
        mPopupWindow.setOnDismissListener(() -> {
            mDecorView.removeView(mBgView);
            clearData();
        });
        initAdapter();
    }

    private void initAdapter(){
        mAdapter = new CommonAdapter<CommonAddressVo>(mActivity,R.layout.address_item_city_select,mList){
            @Override
            protected void convert(ViewHolder holder, final CommonAddressVo addressVo, int position) {
                holder.setText(R.id.title_tv,addressVo.title);
                View divider = holder.getView(R.id.divider);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)divider.getLayoutParams();
                // The last row's divider spans the full width; every other row's divider is inset
                // on the left by dp_15.
                if(position == mList.size()-1){
                    layoutParams.setMargins(0,0,0,0);
                }else {
                    layoutParams.setMargins((int)mActivity.getResources().getDimension(R.dimen.dp_15),0,0,0);
                }
                // A row is drawn in the main colour when its id matches the current tier's
                // selected entry, so going back to an earlier tier shows what was picked there.
                if(mSelect == PROVINCE){
                    holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity,mSelectedProvinceVo != null && mSelectedProvinceVo.id == addressVo.id ? R.color.main : R.color.text_primary));
                }
                if(mSelect == CITY){
                    holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity,mSelectedCityVo != null && mSelectedCityVo.id == addressVo.id ? R.color.main : R.color.text_primary));
                }
                if(mSelect == AREA){
                    holder.setTextColor(R.id.title_tv, ContextCompat.getColor(mActivity,mSelectedAreaVo != null && mSelectedAreaVo.id == addressVo.id ? R.color.main : R.color.text_primary));
                }
                RxUtil.setOnClickListener(holder.getConvertView(), view -> {
                    switch (mSelect){
                        case PROVINCE:
                            mProvinceTv.setText(addressVo.title);
                            // Re-tapping the province already chosen, with its cities still
                            // cached, moves straight to the city list without a request. For
                            // example: pick province A (cities fetched), tap the province tab, tap
                            // A again, and the city list reappears at once.
                            if(mSelectedProvinceVo != null && mSelectedProvinceVo.id == addressVo.id && !mCityList.isEmpty()){
                                mSelect = CITY;
                                setDefaultColor();
                                mCityTv.setTextColor(ContextCompat.getColor(mActivity,R.color.main));
                                mList.clear();
                                mList.addAll(mCityList);
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                            // A different province, or the first pick, invalidates the lower
                            // tiers. Their picks and caches are cleared and their tabs hidden
                            // until the new city list arrives.
                            mSelectedCityVo = null;
                            mSelectedAreaVo = null;
                            mCityList.clear();
                            mAreaList.clear();
                            mCityTv.setText("请选择");
                            mAreaTv.setText("请选择");
                            mCityTv.setVisibility(View.GONE);
                            mAreaTv.setVisibility(View.GONE);
                            mSelectedProvinceVo = addressVo;
                            // mSelect is still PROVINCE here, so getAddressList sends the province
                            // id as pid and, on success, advances to CITY.
                            getAddressList();
                            break;
                        case CITY:
                            mCityTv.setText(addressVo.title);
                            // Same shortcut one tier down: re-tapping the chosen city with areas
                            // cached goes straight to the area list.
                            if (mSelectedCityVo != null && mSelectedCityVo.id == addressVo.id && !mAreaList.isEmpty()) {
                                mSelect = AREA;
                                setDefaultColor();
                                mAreaTv.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
                                mList.clear();
                                mList.addAll(mAreaList);
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                            mSelectedAreaVo = null;
                            mAreaList.clear();
                            mAreaTv.setText("请选择");
                            mAreaTv.setVisibility(View.GONE);
                            mSelectedCityVo = addressVo;
                            // A new city drops the area pick and cache, then requests areas with
                            // the city id, since mSelect is CITY.
                            getAddressList();
                            break;
                        case AREA:
                            mSelectedAreaVo = addressVo;
                            mAreaTv.setText(mSelectedAreaVo.title);
                            // The listener is called before dismiss because the dismiss listener
                            // runs clearData, which nulls all three selections.
                            if(mOnSelectAddressListener != null){
                                mOnSelectAddressListener.selectAddress(mSelectedProvinceVo,mSelectedCityVo,mSelectedAreaVo);
                            }
                            mPopupWindow.dismiss();
                            clearData();
                            break;
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns to the starting state: lower-tier caches and picks emptied, every tab back to the
     * placeholder text, city and area tabs hidden, and the province tab highlighted. mProvinceList
     * is left intact so the popup can reopen without it being set again.
     */
    private void clearData(){
        mCityList.clear();
        mAreaList.clear();
        mSelectedProvinceVo = null;
        mSelectedCityVo = null;
        mSelectedAreaVo = null;
        mProvinceTv.setText("请选择");
        mCityTv.setText("请选择");
        mAreaTv.setText("请选择");
        mCityTv.setVisibility(View.GONE);
        mAreaTv.setVisibility(View.GONE);
        setDefaultColor();
        mProvinceTv.setTextColor(ContextCompat.getColor(mActivity,R.color.main));
    }

    /**
     * Each tab click switches mSelect to its tier and shows that tier's cached list from the top.
     * The city and area tabs are only visible once refreshList has loaded their list.
     */
    private void setClick(){
        mProvinceTv.setOnClickListener(view -> {
            mSelect = PROVINCE;
            setDefaultColor();
            mProvinceTv.setTextColor(ContextCompat.getColor(mActivity,R.color.main));
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(mProvinceList);
            mAdapter.notifyDataSetChanged();
        });
        mCityTv.setOnClickListener(view -> {
            mSelect = CITY;
            setDefaultColor();
            mCityTv.setTextColor(ContextCompat.getColor(mActivity,R.color.main));
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(mCityList);
            mAdapter.notifyDataSetChanged();
        });
        mAreaTv.setOnClickListener(view -> {
            mSelect = AREA;
            setDefaultColor();
            mAreaTv.setTextColor(ContextCompat.getColor(mActivity,R.color.main));
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(mAreaList);
            mAdapter.notifyDataSetChanged();
        });
        // Cancel closes the popup without calling the listener, discarding the partial selection.
        mCancelTv.setOnClickListener(view -> {
            mPopupWindow.dismiss();
            clearData();
        });
    }

    private void setDefaultColor(){
        mProvinceTv.setTextColor(ContextCompat.getColor(mActivity,R.color.text_primary));
        mCityTv.setTextColor(ContextCompat.getColor(mActivity,R.color.text_primary));
        mAreaTv.setTextColor(ContextCompat.getColor(mActivity,R.color.text_primary));
    }

    /**
     * Fetches the children of the current pick. With mSelect at PROVINCE, pid is the selected
     * province's id and the result fills the city tier; otherwise pid is the city's id and the
     * result fills the area tier, so the matching selected entry must be set first. A null or
     * empty result only shows a toast and leaves the popup on the current tier. On failure the
     * server message is toasted, and onFinish closes the loading dialog.
     */
    private void getAddressList(){
        mActivity.showLoadingDialog();
        if(mNetworkTask == null){
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/getRegionLevelList")
                .addParameter("pid",mSelect == PROVINCE ? mSelectedProvinceVo.id : mSelectedCityVo.id)
                .onSuccess((msg, data, extra) -> {
                    List<CommonAddressVo> addressVoList = JSON.parseArray(data,CommonAddressVo.class);
                    if(addressVoList != null && addressVoList.size() > 0) {
                        if (mSelect == PROVINCE) {
                            refreshList(CITY, mProvinceTv, mCityTv, mCityList, addressVoList);
                        } else if (mSelect == CITY) {
                            refreshList(AREA, mCityTv, mAreaTv, mAreaList, addressVoList);
                        }
                    }else {
                        ToastUtil.showShort("请求失败");
                    }
                })
                .onFail((code, msg) -> ToastUtil.showShort(msg))
                .onFinish(() -> mActivity.dismissLoadingDialog()).post(mActivity);
    }

    /**
     * Advances to tier select: the child tab is shown and highlighted, and the parent tab reverts
     * to the normal colour. The fetched list (last argument) is copied into the tier cache (fourth
     * argument), then into mList for display.
     */
    private void refreshList(int select,TextView parentTv,TextView childTv,List<CommonAddressVo> addressVoList,List<CommonAddressVo> list){
        mSelect = select;
        childTv.setVisibility(View.VISIBLE);
        parentTv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_primary));
        childTv.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
        addressVoList.clear();
        addressVoList.addAll(list);
        mRecyclerView.scrollToPosition(0);
        mList.clear();
        mList.addAll(addressVoList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Needs a non-empty list from setProvinceList; without one it only shows a toast. Otherwise it
     * starts at the province tier, adds the dimming overlay to the decor view, and shows the popup
     * at the bottom anchored to that overlay.
     */
    public void showAddressSelectPW(){
        if(mProvinceList.size() == 0){
            ToastUtil.showShort("province data is null");
            return;
        }
        mList.clear();
        mList.addAll(mProvinceList);
        mSelect = PROVINCE;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
        mDecorView.addView(mBgView);
        mPopupWindow.showAtLocation(mBgView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    public boolean hasData(){
        return mProvinceList.size() > 0;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it
     * appear in the province tier.
     */
    public AddressSelectorPW setProvinceList(List<CommonAddressVo> provinceList) {
        mProvinceList = provinceList;
        return this;
    }

    private void showProgressDialog(){
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog(){
        mProgressBar.setVisibility(View.GONE);
    }

    public AddressSelectorPW setOnSelectAddressListener(OnSelectAddressListener onSelectAddressListener) {
        mOnSelectAddressListener = onSelectAddressListener;
        return this;
    }

    /**
     * Receives the province, city and area picks once an area row is tapped.
     */
    public interface OnSelectAddressListener{
        void selectAddress(CommonAddressVo province, CommonAddressVo city, CommonAddressVo area);
    }
}
