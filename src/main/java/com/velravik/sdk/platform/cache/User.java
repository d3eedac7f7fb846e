/*
 * Plain holder of one account's login data; the no-argument constructor gives the empty user, with
 * null strings, login false and is_perfect 0.
 */
package com.velravik.sdk.platform.cache;

/**
 * The account the app is logged in with. An empty User (not logged in) stands for "nobody".
 */
public class User {
    /**
     * UserCache stores a User as Gson JSON, so the field names are the keys in the saved
     * preferences; renaming a field makes older saved users lose that value when they are read
     * back.
     */
    private String token;
    private String accountName;
    private String password;
    private String userId;
    private boolean login;
    private int is_perfect;

    public User() {
    }

    public User(String token, String accountName, String password, String userId, boolean login, int isPerfect) {
        this.token = token;
        this.accountName = accountName;
        this.password = password;
        this.userId = userId;
        this.login = login;
        this.is_perfect = isPerfect;
    }

    public String getToken() {
        return token;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getIs_perfect() {
        return is_perfect;
    }
}
