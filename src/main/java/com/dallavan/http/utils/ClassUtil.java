/*
 * Reads a generic type argument captured by an anonymous subclass, using the reflected generic
 * superclass.
 */
package com.dallavan.http.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ClassUtil {

    /**
     * 取对象父类的第index个泛型参数，如new HttpResultConverter&lt;List&lt;X&gt;&gt;(){}得到List&lt;X&gt;
     */
    public static Type getSuperclassTypeParameter(Object object, int index) {
        Type superclass = object.getClass().getGenericSuperclass();
        // A raw or non-generic superclass has no arguments and fails here; an index beyond the
        // argument count throws ArrayIndexOutOfBoundsException.
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[index];
    }
}
