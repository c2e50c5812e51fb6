package com.dallavan.dmbaselib.http.parser;

/**
 * 由返回内容构造cls的实例
 */
public interface ICallbackParser extends com.dallavan.http.parser.ICallbackParser {
}
