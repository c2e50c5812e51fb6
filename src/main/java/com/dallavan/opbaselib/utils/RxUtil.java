package com.dallavan.opbaselib.utils;

/**
 * applyLifecycleLCESchedulers(provider, lceView)：请求在io线程执行、结果回到主线程，请求期间lceView显示加载中，
 * 并随页面生命周期结束
 */
public class RxUtil extends com.dallavan.checkbaselib.utils.RxUtil {
}
