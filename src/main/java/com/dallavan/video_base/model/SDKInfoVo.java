/*
 * Plain holder of a server address (ip, port, domain) and of API and app key/secret pairs, with no
 * behaviour.
 */
package com.dallavan.video_base.model;

/**
 * api 参数
 */
public class SDKInfoVo{

    public String ip;
    public String port;
    public String domain;
    public String apiKey;
    public String apiSecret;
    public String appKey;
    public String appSecret;
}
