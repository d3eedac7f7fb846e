package com.velravik.sdk.platform.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velravik.sdk.Velravik;

/**
 * The logged-in user, in memory, and the last user that logged in, kept in preferences so that the
 * session can be restored after the app or the phone restarts.
 */
public class UserCache {
    private static final String PREFS = "velravik_user";
    private static final String KEY_LASTEST = "lastest_login_user";
    private static final UserCache INSTANCE = new UserCache();

    private volatile User user = new User();

    public static UserCache getCache() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    public synchronized void saveUser(User newUser) {
        user = newUser == null ? new User() : newUser;
        if (newUser != null) {
            prefs().edit().putString(KEY_LASTEST, new Gson().toJson(newUser)).apply();
        }
    }

    /** The last user that logged in (logged out or not), or null. */
    public User getLastestLoginUser() {
        String json = prefs().getString(KEY_LASTEST, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    /**
     * Forgets the session: nobody is logged in, and the last user is kept as logged out, without
     * its password.
     */
    public synchronized void release() {
        user = new User();
        User last = getLastestLoginUser();
        if (last != null) {
            last.setLogin(false);
            last.setPassword(null);
            prefs().edit().putString(KEY_LASTEST, new Gson().toJson(last)).apply();
        }
    }

    private SharedPreferences prefs() {
        return Velravik.get().getBuilder().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
