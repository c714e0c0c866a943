/*
 * Mutable holder of a user's account fields. DBSource.getUser fills every field from the provider
 * row it finds by e-mail, and DBService.actionCreateOrUpdateUser writes all fields except id back,
 * matching the row by e-mail.
 */
package com.garriza.model.loginmodule;

/**
 * A logged-in user as the server sends it and the user table keeps it.
 */
public class User {
    /**
     * The row id of the user table, set by DBSource.getUser; DBService never writes it.
     */
    private long id;
    /**
     * The same value that DBSource.getSpecificLoginKey returns for a stored e-mail; there, 0 means
     * no user is stored.
     */
    private int loginKey;
    private String name;
    private String email;
    private String password;
    private String phone;
    private String school;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(int loginKey) {
        this.loginKey = loginKey;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
