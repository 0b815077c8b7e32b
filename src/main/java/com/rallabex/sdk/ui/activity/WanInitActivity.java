/*
 * Checks the two runtime permissions the SDK asks for, requests whichever are missing, then starts
 * SDK initialisation and closes itself. Initialisation starts from onCreate when nothing is
 * missing, otherwise from the permission result callback.
 */
package com.rallabex.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请缺少的权限后开始初始化
 */
public class WanInitActivity extends Activity {

    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> list = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!PermissionHelper.hasPermission(this, permission)) {
                list.add(permission);
            }
        }
        if (list.isEmpty()) {
            startInit();
        } else {
            requestPermissions(list.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant results are not checked, so initialisation goes on even when every permission
        // is denied.
        startInit();
    }

    private void startInit() {
        InitImpl.getInstance().initStart();
        finish();
    }
}
