/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves. Asks the framework
 * for runtime permissions through a headless android.app.Fragment added to the activity and gives the
 * answers as Observables. Permissions already granted (and all of them below API 23) are answered at once.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per name; the request is made on subscribe and the Observable completes after the answers. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names this completes empty, unlike the library, which throws
        // IllegalArgumentException for an empty request.
        return Observable.defer(() -> {
            List<Permission> granted = new ArrayList<>();
            List<String> asked = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(permission)) granted.add(new Permission(permission, true, false));
                else asked.add(permission);
            }
            if (asked.isEmpty()) return Observable.fromIterable(granted);
            PublishSubject<Permission> answers = PublishSubject.create();
            // The already granted answers come first, then the asked ones; the library keeps the
            // order the names were given in.
            Observable<Permission> result = Observable.fromIterable(granted).concatWith(answers);
            fragment().request(asked.toArray(new String[0]), answers);
            return result;
        });
    }

    /**
     * A single Permission for all the names: its name joins theirs, granted when all are granted, and
     * shouldShowRequestPermissionRationale when any denied one may be asked again.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                if (names.length() > 0) names.append(", ");
                names.append(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = mActivity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /** The headless fragment that makes the framework request and hands back its answers. */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<PublishSubject<Permission>> mPending = new SparseArray<>();
        private int mNextCode = 1;

        void request(String[] permissions, PublishSubject<Permission> answers) {
            int code = mNextCode++;
            mPending.put(code, answers);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Permission> answers = mPending.get(requestCode);
            if (answers == null) return;
            mPending.remove(requestCode);
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                answers.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            answers.onComplete();
        }
    }
}
