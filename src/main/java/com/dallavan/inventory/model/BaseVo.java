package com.dallavan.inventory.model;

import java.io.Serializable;

/**
 * 数据对象基类
 */
public class BaseVo implements Serializable {
}
