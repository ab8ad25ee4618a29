/*
 * One shared holder for the saved-account list; it stays null until dkmInit sets it, and the list
 * is stored as given.
 */
package com.dkm.sdk;

import org.json.JSONObject;

import java.util.List;

public class DKMPlatform {

    private static final DKMPlatform sInstance = new DKMPlatform();

    private List<JSONObject> mAllUsers;

    public static DKMPlatform getInstance() {
        return sInstance;
    }

    public List<JSONObject> getmAllUsers() {
        return mAllUsers;
    }

    public void setmAllUsers(List<JSONObject> allUsers) {
        mAllUsers = allUsers;
    }
}
