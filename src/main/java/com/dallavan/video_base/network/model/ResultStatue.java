/*
 * Integer constants for the outcome of a server response. ResultVo.statue holds one of them and
 * starts at ERROR.
 */
package com.dallavan.video_base.network.model;

/**服务器端返回数据的自定义状态
 * */
public class ResultStatue {
   public static final int NET_ERROR = 0;        //网络错误
   public static final int PARSER_ERROR = 2;     //解析错误
   public static final int ERROR = 3;            //服务器端返回错误
   public static final int DEVICEID_ERROR=4;     //嵌入式序列号错误
   public static final int FORBID=-6;            //禁止访问
   public static final int SUCCESS = 1;          //解析成功
}
