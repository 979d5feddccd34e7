// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by Maven Central): answers as the host grants.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final Context context;

    public RxPermissions(FragmentActivity activity) {
        context = activity;
    }

    public RxPermissions(Fragment fragment) {
        context = fragment.requireContext();
    }

    /** Emits one Boolean: true when the host has granted every permission asked for. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
