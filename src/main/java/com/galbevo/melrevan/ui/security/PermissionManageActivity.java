/*
 * Shows whether five runtime permissions are granted (camera, external storage write, fine
 * location, audio recording and phone state) and sends the user to this app's system settings page
 * to change them. refreshPermissionStatus reads each grant through ContextCompat and sets the
 * matching row's text and colour. It runs on creation and runs again when the settings screen
 * returns with request code 101. onClick opens the settings page no matter which view called it.
 */
package com.galbevo.melrevan.ui.security;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util.DimenUtils;

import com.galbevo.melrevan.R;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * 系统权限管理
 */
public final class PermissionManageActivity extends BaseActivity {

    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manage);
        setStatusBarColor(R.color.mine_permission_bar, true);
        initNavigationBar(true, "系统权限管理");

        refreshPermissionStatus();
    }

    /**
     * The clicked view is ignored; every caller opens the same settings page.
     */
    public final void onClick(View v) {
        openAppSettings();
    }

    /**
     * Each of the five blocks follows one rule: a granted permission shows "已开启" in gray, any
     * other state shows "去设置" in blue. Both text and colour are rewritten on every call, so a
     * later refresh shows revoked permissions as well as newly granted ones.
     */
    public final void refreshPermissionStatus() {
        // 相机
        if (isPermissionGranted(Manifest.permission.CAMERA)) {
            ((TextView) findViewCached(R.id.tvPermission1)).setText("已开启");
            ((TextView) findViewCached(R.id.tvPermission1)).setTextColor(DimenUtils.getColor(R.color.mine_granted_gray));
        } else {
            ((TextView) findViewCached(R.id.tvPermission1)).setText("去设置");
            ((TextView) findViewCached(R.id.tvPermission1)).setTextColor(DimenUtils.getColor(R.color.mine_main_blue));
        }

        // 存储读写
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((TextView) findViewCached(R.id.tvPermission2)).setText("已开启");
            ((TextView) findViewCached(R.id.tvPermission2)).setTextColor(DimenUtils.getColor(R.color.mine_granted_gray));
        } else {
            ((TextView) findViewCached(R.id.tvPermission2)).setText("去设置");
            ((TextView) findViewCached(R.id.tvPermission2)).setTextColor(DimenUtils.getColor(R.color.mine_main_blue));
        }

        // 定位
        if (isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ((TextView) findViewCached(R.id.tvPermission3)).setText("已开启");
            ((TextView) findViewCached(R.id.tvPermission3)).setTextColor(DimenUtils.getColor(R.color.mine_granted_gray));
        } else {
            ((TextView) findViewCached(R.id.tvPermission3)).setText("去设置");
            ((TextView) findViewCached(R.id.tvPermission3)).setTextColor(DimenUtils.getColor(R.color.mine_main_blue));
        }

        // 录音
        if (isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            ((TextView) findViewCached(R.id.tvPermission4)).setText("已开启");
            ((TextView) findViewCached(R.id.tvPermission4)).setTextColor(DimenUtils.getColor(R.color.mine_granted_gray));
        } else {
            ((TextView) findViewCached(R.id.tvPermission4)).setText("去设置");
            ((TextView) findViewCached(R.id.tvPermission4)).setTextColor(DimenUtils.getColor(R.color.mine_main_blue));
        }

        // 手机信息
        if (isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            ((TextView) findViewCached(R.id.tvPermission5)).setText("已开启");
            ((TextView) findViewCached(R.id.tvPermission5)).setTextColor(DimenUtils.getColor(R.color.mine_granted_gray));
        } else {
            ((TextView) findViewCached(R.id.tvPermission5)).setText("去设置");
            ((TextView) findViewCached(R.id.tvPermission5)).setTextColor(DimenUtils.getColor(R.color.mine_main_blue));
        }
    }

    /**
     * Returns true only for PERMISSION_GRANTED; a denied permission and one never requested both
     * give false.
     */
    public final boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name opens this app's own details page
        // rather than a general settings list.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Request code 101 must match the check in onActivityResult, or the rows will not refresh
        // when the user comes back.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the grants are read again whatever the settings screen
        // returned.
        if (requestCode == 101) {
            refreshPermissionStatus();
        }
    }

    /**
     * Caches each lookup by id; a null result is looked up again on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
