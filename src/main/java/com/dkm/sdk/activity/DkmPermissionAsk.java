/*
 * Builds a dialog that back and outside touches cannot close, whose one button runs
 * ProxyCopyDataPlugin.permissionAsk; every getInstance call builds a new dialog.
 */
package com.dkm.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;

import cc.sylerel.copydata.plugin.ProxyCopyDataPlugin;

/** 说明 SDK 为何申请电话状态与存储权限；按钮关闭窗口并申请权限 */
public class DkmPermissionAsk {

    private final AlertDialog mDialog;

    private DkmPermissionAsk(Activity activity) {
        mDialog = new AlertDialog.Builder(activity)
                .setMessage("为保证账号数据安全与游戏正常登录，需要读取电话状态和读写外部存储权限。")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> ProxyCopyDataPlugin.permissionAsk())
                .create();
    }

    public static DkmPermissionAsk getInstance(Activity activity) {
        return new DkmPermissionAsk(activity);
    }

    public void show() {
        mDialog.show();
    }
}
