/*
 * Saves an object through SPUtil and reads it back, checking that it is stored as a JSON string
 * and that saving an empty string or null clears it.
 */
package com.dallavan.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    public static class Person {
        public String name;
        public int age;
    }

    @Before
    public void setUp() {
        // SPUtil needs ContextUtil set up, so it is initialised with the application before each
        // test.
        ContextUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void objectIsStoredAsJsonAndClearedByNullOrEmpty() {
        Person person = new Person();
        person.name = "张三";
        person.age = 30;
        SPUtil.getInstance().putObject("person", person);
        Person read = SPUtil.getInstance().getObject("person", Person.class);
        assertEquals("张三", read.name);
        assertEquals(30, read.age);
        // The stored text lists age before name, in key order rather than field order.
        assertEquals("{\"age\":30,\"name\":\"张三\"}", SPUtil.getInstance().getString("person"));

        // An empty string clears the value in the same way as null, and both make getObject return
        // null.
        SPUtil.getInstance().putObject("person", "");
        assertNull(SPUtil.getInstance().getObject("person", Person.class));
        SPUtil.getInstance().putObject("person", person);
        SPUtil.getInstance().putObject("person", null);
        assertNull(SPUtil.getInstance().getObject("person", Person.class));
    }
}
