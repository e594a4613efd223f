/*
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2), which no reachable registry
 * serves. request() emits whether all the permissions are granted: at once when they all are, as
 * the library does, else later, after asking the user (through a headless fragment) for the rest.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> granted(permissions) ? Observable.just(true) : Observable.create((ObservableEmitter<Boolean> emitter) -> {
            if (Build.VERSION.SDK_INT < 23 || activity.isFinishing()) {
                emitter.onNext(false);
                emitter.onComplete();
            } else {
                RequestFragment f = new RequestFragment();
                f.permissions = permissions;
                f.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(f, TAG).commitAllowingStateLoss();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()));
    }

    private boolean granted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** asks for the permissions once and hands the answer to the waiting request */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) { // recreated without its request: nothing waits for it
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            boolean all = results.length > 0;
            for (int r : results) all &= r == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(all);
            emitter.onComplete();
        }
    }
}
