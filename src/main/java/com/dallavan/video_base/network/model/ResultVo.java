/*
 * Plain holder for one server reply, with the reply's status kept in statue.
 */
package com.dallavan.video_base.network.model;

public class ResultVo {

    public String msg;
    public int code;
    public String data;
    public String properties;//其他属性

    /**
     * Starts at ERROR, so a reply stays marked as an error until code sets it to another value.
     */
    public int statue=ResultStatue.ERROR;//状态码, 见 ResultStatue

    public ResultVo(){

    }
}
