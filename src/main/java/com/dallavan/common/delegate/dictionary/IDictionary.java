/*
 * Contract for starting a dictionary lookup by type id; the method returns nothing.
 */
package com.dallavan.common.delegate.dictionary;

/**
 * 字典数据的接口
 */

public interface IDictionary {
    void getDictionaryById(String dicId);
}
