/*
 * Holds what a user has entered so far during registration, as plain mutable fields that Gson can
 * write out and restore as a whole. Every field is null or 0 until it is set.
 */
package com.garriza.model.loginmodule;

/**
 * Registration details in progress, kept in MySharedPreference through Gson.
 */
public class Register {
    private String name;
    private String email;
    private String phone;
    private String school;
    /**
     * An int that reads 0 until set, which is also what a restored object holds if it was saved
     * without this field.
     */
    private int incompletedScreenId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getIncompletedScreenId() {
        return incompletedScreenId;
    }

    public void setIncompletedScreenId(int incompletedScreenId) {
        this.incompletedScreenId = incompletedScreenId;
    }
}
