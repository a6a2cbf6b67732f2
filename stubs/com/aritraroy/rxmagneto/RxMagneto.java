/*
 * Stand-in for the RxMagneto library (no registry serves it). The app store can't be reached
 * here: isUpgradeAvailable reads the version the store replacement serves for the package through
 * standin.store.StorePage and emits whether it differs from the installed version. It errors when
 * the store doesn't know the package, can't be reached, or the package is not installed.
 */
package com.aritraroy.rxmagneto;

import android.content.Context;

import rx.Observable;
import standin.store.StorePage;

public class RxMagneto {

    private static RxMagneto instance;
    private Context context;

    public static synchronized RxMagneto getInstance() {
        if (instance == null) {
            instance = new RxMagneto();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public Observable<Boolean> isUpgradeAvailable(final String package_name) {
        final Context app_context = context;
        return Observable.fromCallable(() -> {
            String installed_version = app_context.getPackageManager().getPackageInfo(package_name, 0).versionName;
            return !StorePage.getVersion(package_name).equals(installed_version == null ? null : installed_version.trim());
        });
    }
}
