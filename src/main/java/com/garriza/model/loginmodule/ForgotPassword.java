/*
 * Carries the forgot-password state for three stages (email, security code and new password), each
 * as a message string plus a verification-status string. Being Parcelable lets Android pass it
 * between components. CREATOR rebuilds instances through the Parcel constructor, which must read
 * the six strings in the same order writeToParcel writes them.
 */
package com.garriza.model.loginmodule;

import android.os.Parcel;
import android.os.Parcelable;

public class ForgotPassword implements Parcelable {
    /**
     * Used by the Android runtime to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ForgotPassword> CREATOR = new Creator<ForgotPassword>() {
        @Override
        public ForgotPassword createFromParcel(Parcel in) {
            return new ForgotPassword(in);
        }

        @Override
        public ForgotPassword[] newArray(int size) {
            return new ForgotPassword[size];
        }
    };
    private String emailVarificationStatus;

    /**
     * With the no-argument constructor the messages start as empty strings, while the three
     * statuses start as null.
     */
    private String emailMsg = "";
    private String securityCodeMsg = "";
    private String newPasswordMsg = "";
    private String securityCodeVarificationStatus;
    private String newPasswordVarificationStatus;

    public ForgotPassword() {

    }

    /**
     * Reads the three messages first and then the three statuses; changing the order here or in
     * writeToParcel alone would swap field values.
     */
    public ForgotPassword(Parcel in) {
        emailMsg = in.readString();
        securityCodeMsg = in.readString();
        newPasswordMsg = in.readString();
        emailVarificationStatus = in.readString();
        securityCodeVarificationStatus = in.readString();
        newPasswordVarificationStatus = in.readString();
    }

    public void setEmailVarificationStatus(String emailVarificationStatus) {
        this.emailVarificationStatus = emailVarificationStatus;
    }

    public String getEmailVarificationStatus() {
        return emailVarificationStatus;
    }

    /**
     * Sets the email-stage message field, the same field that getErrorMsg returns and
     * writeToParcel writes first.
     */
    public void setErrorMsg(String emailMsg) {
        this.emailMsg = emailMsg;
    }

    public String getErrorMsg() {
        return emailMsg;
    }

    public void setSecurityCodeVarificationStatus(String securityCodeVarificationStatus) {
        this.securityCodeVarificationStatus = securityCodeVarificationStatus;
    }

    public String getSecurityCodeVarificationStatus() {
        return securityCodeVarificationStatus;
    }

    public void setSecurityCodeMsg(String securityCodeMsg) {
        this.securityCodeMsg = securityCodeMsg;
    }

    public String getSecurityCodeMsg() {
        return securityCodeMsg;
    }

    public String getNewPasswordVarificationStatus() {
        return newPasswordVarificationStatus;
    }

    public void setNewPasswordVarificationStatus(String newPasswordVarificationStatus) {
        this.newPasswordVarificationStatus = newPasswordVarificationStatus;
    }

    public String getNewPasswordMsg() {
        return newPasswordMsg;
    }

    public void setNewPasswordMsg(String newPasswordMsg) {
        this.newPasswordMsg = newPasswordMsg;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailMsg);
        dest.writeString(securityCodeMsg);
        dest.writeString(newPasswordMsg);
        dest.writeString(emailVarificationStatus);
        dest.writeString(securityCodeVarificationStatus);
        dest.writeString(newPasswordVarificationStatus);
    }
}
