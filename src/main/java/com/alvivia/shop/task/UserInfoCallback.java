package com.alvivia.shop.task;

/**
 * type is the AsyncTaskUser KEY_ constant that ran.
 */
public interface UserInfoCallback {

    public void onUserResult(Integer result, String errorMessage,
            int type);
}
