/*
 * Describes the payment options shown in a selection list. getPayTypeList builds a fixed two-entry
 * list with labels and icons from resources, so it needs a Context that can resolve them.
 */
package com.dallavan.basepay.model;

import android.content.Context;

import com.dallavan.basepay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 支付方式
 */

public class PayTypeVo {
  /**
   * 支付宝
   */
  public static final int ALI_PAY = 2;
  /**
   * 微信
   */
  public static final int WECHAT_PAY = 3;
  /**
   * 支付类型
   */
  public int payType;

  /**
   * 支付方式 ，例如微信支付
   */
  public String payTypeItem;

  /**
   * 推荐 ，例如推荐微信使用
   */
  public String payTypeTips;

  /**
   * 图标
   */
  public int payIcon;
  /**
   * 是否选中
   */
  public boolean isSelected;

  /**
   * 获取支付方式列表
   */
  public static List<PayTypeVo> getPayTypeList(Context context) {
    List<PayTypeVo> list = new ArrayList<>();

    PayTypeVo aliPayVo = new PayTypeVo();
    // The payType codes 2 and 3 are what selection listeners receive, so code that compares
    // against ALI_PAY and WECHAT_PAY depends on these values.
    aliPayVo.payType = PayTypeVo.ALI_PAY;
    aliPayVo.payTypeItem = context.getString(R.string.basepay_alipay);
    aliPayVo.payTypeTips = context.getString(R.string.basepay_recommend_alipay_use);
    aliPayVo.payIcon = R.drawable.basepay_alipay;
    // Only the Alipay entry starts selected, and it is always first. The WeChat entry keeps the
    // default false, so the list opens with exactly one choice marked.
    aliPayVo.isSelected = true;
    list.add(aliPayVo);

    PayTypeVo wechatPayVo = new PayTypeVo();
    wechatPayVo.payType = PayTypeVo.WECHAT_PAY;
    wechatPayVo.payTypeItem = context.getString(R.string.basepay_wechat_pay);
    wechatPayVo.payTypeTips = context.getString(R.string.basepay_recommend_wechat_use);
    wechatPayVo.payIcon = R.drawable.basepay_wechat;
    list.add(wechatPayVo);

    // A new list with new objects is returned on each call, so selection changes on one list do
    // not affect another.
    return list;
  }
}
