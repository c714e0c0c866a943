/*
 * Writes a ForgotPassword to a Parcel and rebuilds it through CREATOR, checking that the error
 * message survives; the security-code message is checked only through its own getter.
 */
package com.garriza.model.loginmodule;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /** The e-mail message survives a Parcel; the security-code message is kept apart from it. */
    @Test
    public void messageComesBackFromParcel() {
        ForgotPassword forgotPassword = new ForgotPassword();
        forgotPassword.setErrorMsg("Check your mail");
        forgotPassword.setSecurityCodeMsg("Wrong code");
        assertEquals("Wrong code", forgotPassword.getSecurityCodeMsg());
        Parcel parcel = Parcel.obtain();
        forgotPassword.writeToParcel(parcel, 0);
        // Rewinds to the start, or CREATOR would read from the end of the written data.
        parcel.setDataPosition(0);
        assertEquals("Check your mail", ForgotPassword.CREATOR.createFromParcel(parcel).getErrorMsg());
        // Returns the parcel to the pool.
        parcel.recycle();
    }
}
