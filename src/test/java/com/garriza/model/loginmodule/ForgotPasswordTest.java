package com.garriza.model.loginmodule;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /** The message survives a Parcel; the security-code setter writes the same message. */
    @Test
    public void messageComesBackFromParcel() {
        String[] messages = {"Check your mail", ""};
        for (String message : messages) {
            ForgotPassword forgotPassword = new ForgotPassword();
            forgotPassword.setErrorMsg("old");
            forgotPassword.setSecurityCodeMsg(message);
            Parcel parcel = Parcel.obtain();
            forgotPassword.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            assertEquals(message, ForgotPassword.CREATOR.createFromParcel(parcel).getErrorMsg());
            parcel.recycle();
        }
    }
}
