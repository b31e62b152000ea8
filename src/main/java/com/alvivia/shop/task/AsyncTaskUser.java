/*
 * Runs one of several account operations in the background, chosen by the KEY_ type given to the
 * constructor. It reports the code, any error message and the type to a UserInfoCallback. Most
 * operations return only a code; the real-name update is the only one that also keeps a result and
 * its error message.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.api.beans.result.GetBuyerInfoResult;

public class AsyncTaskUser extends AsyncTask {

    public static final int KEY_GET_CAPTCHA = 1;
    public static final int KEY_RESET = 2;
    public static final int KEY_LOGOUT = 3;
    public static final int KEY_UPDATE_INFO = 4;
    public static final int KEY_UPDATE_INFO_IMAGE = 5;
    public static final int KEY_GET_USERINFO = 6;
    public static final int KEY_REFRESH_CREADIT = 7;
    public static final int KEY_DETAIL_CREADIT = 8;

    private final String logTag = "AsyncTaskUser";

    private UserInfoCallback listener = null;
    private BuyerInfo user = null;

    /**
     * Set only by the real-name update, so every other type reports null.
     */
    private String errorMessage = null;

    private int type;

    private GetBuyerInfoResult result = null;

    public AsyncTaskUser(int type, UserInfoCallback listener) {
        super();
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] p = (String[]) params;
        // Stays -1 for a type with no case below.
        Integer retCode = -1;
        switch (type) {
            // The captcha operation sends the account, the first argument, to the user-name check.
            case KEY_GET_CAPTCHA:
                String account = p[0];
                retCode = UserManager.checkUserName(account);
                break;

            case KEY_LOGOUT:
                retCode = UserManager.logoutRemote();
                break;

            case KEY_UPDATE_INFO:
                // The first argument is a JSON string for the real-name update.
                String userJSON = p[0];
                result = UserManager.updateRealName(userJSON);
                errorMessage = result.getErrorMessage();
                retCode = result.getReturnCode();
                break;

            case KEY_UPDATE_INFO_IMAGE:
                // Reads the avatar location from the first argument.
                String avatarURL = p[0];
                retCode = UserManager.uploadAvatar(avatarURL);
                break;

            case KEY_GET_USERINFO:
                retCode = UserManager.refreshUserInfo();
                break;

            case KEY_REFRESH_CREADIT:
                retCode = UserManager.refreshMonthPoints();
                break;

            case KEY_DETAIL_CREADIT:
                retCode = UserManager.refreshPointsDetails();
                break;
        }
        return retCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer re = (Integer) result;
        super.onPostExecute(re);
        listener.onUserResult(re, errorMessage, type);
    }

    public void setUser(BuyerInfo user) {
        this.user = user;
    }

}
