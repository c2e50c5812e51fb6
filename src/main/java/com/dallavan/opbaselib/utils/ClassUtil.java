package com.dallavan.opbaselib.utils;

/**
 * getSuperclassTypeParameter(object, index)：对象父类的第index个泛型参数
 */
public class ClassUtil extends com.dallavan.http.utils.ClassUtil {
}
