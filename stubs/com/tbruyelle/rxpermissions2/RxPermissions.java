/*
 * Stand-in for the RxPermissions library, which no registry here serves: one Permission per name,
 * read from the Activity's own permission state. The system's prompt is the device's.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only reads grants; RxPermissions prompts for ungranted ones first.
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(name -> new Permission(name,
                mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED,
                mActivity.shouldShowRequestPermissionRationale(name)));
    }
}
