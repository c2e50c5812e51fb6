/*
 * Checks the ID number helper: that validation needs an 18-character number with a correct check
 * character and a real calendar date, and that birthday and sex are read from the digits.
 */
package com.dallavan.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilTest {

    @Test
    public void validNumberNeedsItsChecksumAndARealBirthday() {
        assertTrue(IdCardUtil.isIdCardValid("11010519491231002X"));
        // A lowercase check character is accepted the same as an uppercase one.
        assertTrue(IdCardUtil.isIdCardValid("11010519491231002x"));
        assertFalse(IdCardUtil.isIdCardValid("110105194912310021"));  // wrong check digit
        // The checksum alone is not enough; a day that does not exist fails.
        assertFalse(IdCardUtil.isIdCardValid("110105200002300015"));  // 30 February, checksum right
        assertFalse(IdCardUtil.isIdCardValid("11010519491231002"));   // 17 digits
    }

    @Test
    public void birthdayAndSexComeFromTheNumber() {
        // The birthday is returned formatted as yyyy-MM-dd.
        assertEquals("1990-01-01", IdCardUtil.getBirthDay("440304199001011233"));
        assertEquals("男", IdCardUtil.getSex("440304199001011233"));
        assertEquals("女", IdCardUtil.getSex("11010519491231002X"));
    }
}
