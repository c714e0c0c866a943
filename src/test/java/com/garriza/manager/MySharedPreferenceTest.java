/*
 * Saves each kind of preference through one MySharedPreference and reads it through a second
 * instance on the same Context, showing that values live in shared storage rather than in the
 * object. Registration progress and the test-book map round-trip as whole objects. The login
 * password is stored in a form that differs from its plain text, and saving an empty password
 * leaves the earlier value in place.
 */
package com.garriza.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garriza.model.TestBookUpdate;
import com.garriza.model.loginmodule.Register;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MySharedPreferenceTest {

    /** Every saved value reads back, from a second instance too; empty inputs keep the old value. */
    @Test
    public void savedValuesReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        MySharedPreference first = new MySharedPreference(context);
        // Before any save, the object-valued getters return null.
        assertNull(first.getTestBookWithJson());
        assertNull(first.getRegistrationDetails());

        first.saveLoginStatus(true);
        first.saveLoginEmail("ann@a.b");
        first.saveLoginPassword("secret");
        // Empty input must be ignored, so the earlier password stays.
        first.saveLoginPassword("");
        Register register = new Register();
        register.setName("Ann");
        register.setEmail("ann@a.b");
        register.setIncompletedScreenId(2);
        first.saveRegistrationProgressDetails(register);
        HashMap<Integer, String> books = new HashMap<>();
        books.put(1, "{\"id\":1}");
        books.put(2, "{\"id\":2}");
        TestBookUpdate update = new TestBookUpdate();
        update.setTestbookWithJson(books);
        first.saveTestBookWithJson(update);
        first.saveLoginIdForLeaderBoard(12);
        first.setValidAdMobStatus(1);
        first.setBookDownloadinfLimitStatus(3);
        first.setFirstScanPageStatus(true);

        MySharedPreference second = new MySharedPreference(context);
        assertTrue(second.getLoginStatus());
        assertEquals("ann@a.b", second.getLoginEmail());
        // The stored password is not blank, showing the empty save was skipped, and it does not
        // contain the plain text.
        assertFalse(second.getLoginPassword().isEmpty() || second.getLoginPassword().contains("secret"));
        Register read = second.getRegistrationDetails();
        assertEquals("Ann", read.getName());
        assertEquals(2, read.getIncompletedScreenId());
        // The map comes back equal, keys and JSON strings alike.
        assertEquals(books, second.getTestBookWithJson());
        assertEquals(12, second.getLoginIdForLeaderBoard());
        assertEquals(1, second.getValidAdMobStatus());
        assertEquals(3, second.getBookDownloadinfLimitStatus());
        assertTrue(second.isEnableFirstScanPageStatus());

        second.saveLoginStatus(false);
        // A write through one instance is seen by the other immediately.
        assertFalse(first.getLoginStatus());
    }
}
