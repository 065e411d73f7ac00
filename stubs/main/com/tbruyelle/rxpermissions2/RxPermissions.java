// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), which no registry serves
// (JitPack/jcenter only). It asks the platform as the library does: permissions already granted
// are answered at once; the others are requested through a headless fragment
// (Activity.requestPermissions) and answered from onRequestPermissionsResult. Under Robolectric
// checkSelfPermission reports what the test granted (ShadowApplication.grantPermissions).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One item: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(results -> {
            for (Permission p : results) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /** One Permission per name, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        // The library throws this IllegalArgumentException at the call; here it only reaches the
        // subscriber as an error.
        if (permissions == null || permissions.length == 0) {
            return Observable.error(new IllegalArgumentException("RxPermissions.requestEach requires at least one input permission"));
        }
        return Observable.defer(() -> {
            List<Observable<Permission>> list = new ArrayList<>();
            List<String> unrequested = new ArrayList<>();
            RxPermissionsFragment fragment = null;
            for (String permission : permissions) {
                // No check for permissions revoked by policy here, unlike the library, which
                // answers those denied at once without asking.
                if (isGranted(permission)) {
                    list.add(Observable.just(new Permission(permission, true, false)));
                    continue;
                }
                if (fragment == null) {
                    fragment = getFragment();
                }
                PublishSubject<Permission> subject = fragment.subjects.get(permission);
                if (subject == null) {
                    unrequested.add(permission);
                    subject = PublishSubject.create();
                    fragment.subjects.put(permission, subject);
                }
                list.add(subject);
            }
            if (!unrequested.isEmpty()) {
                fragment.requestPermissions(unrequested.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
            }
            return Observable.concat(list);
        });
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that receives the platform's answer. */
    public static class RxPermissionsFragment extends android.app.Fragment {
        static final int REQUEST_CODE = 42;

        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                // Unmatched names are skipped here; the library logs and stops handling the rest
                // of the result.
                if (subject == null) {
                    continue;
                }
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean rationale = !granted && getActivity() != null
                        && getActivity().shouldShowRequestPermissionRationale(permissions[i]);
                subject.onNext(new Permission(permissions[i], granted, rationale));
                subject.onComplete();
            }
        }
    }
}
