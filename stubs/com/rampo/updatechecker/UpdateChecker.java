/*
 * Stand-in for the rampo UpdateChecker fork (no registry serves it). The app store can't be
 * reached here: start() reads the version the store replacement serves for the package through
 * standin.store.StorePage (as many times as setSuccessfulChecksRequired asks, all readings must
 * agree), compares it with the installed version on a worker thread, and answers through the
 * UpdateCheckerResult given last to the constructor, on the main thread. stop() drops the answers
 * of the checks already started.
 */
package com.rampo.updatechecker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import standin.store.StorePage;

public class UpdateChecker {

    private static final String VARIES_WITH_DEVICE = "Varies with device";

    private static UpdateCheckerResult result;
    private static int successful_checks_required = 1;
    private static int started_checks = 0;
    private static int stopped_checks = 0;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        UpdateChecker.result = result;
    }

    public static void setSuccessfulChecksRequired(int checks) {
        successful_checks_required = checks;
    }

    public static void start(final String version, final String package_name) {
        final UpdateCheckerResult check_result = result;
        final int checks = Math.max(1, successful_checks_required);
        final int check_id = ++started_checks;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String store_version = null;
                IOException error = null;
                try {
                    for (int i = 0; i < checks; i++) {
                        String read_version = StorePage.getVersion(package_name);
                        if (store_version != null && !store_version.equals(read_version)) {
                            throw new IOException("The store's readings disagree");
                        }
                        store_version = read_version;
                    }
                } catch (IOException e) {
                    error = e;
                }
                final String answer_version = store_version;
                final IOException answer_error = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (check_id <= stopped_checks) {
                            return;
                        }
                        Answer(check_result, version, answer_version, answer_error);
                    }
                });
            }
        }).start();
    }

    public static void stop() {
        stopped_checks = started_checks;
    }

    private static void Answer(UpdateCheckerResult check_result, String version, String store_version, IOException error) {
        if (error instanceof FileNotFoundException) {
            check_result.returnAppUnpublished();
        } else if (error instanceof SocketException || error instanceof SocketTimeoutException
                || error instanceof UnknownHostException) {
            check_result.returnNetworkError();
        } else if (error != null) {
            check_result.returnStoreError();
        } else if (store_version.equalsIgnoreCase(VARIES_WITH_DEVICE)) {
            check_result.returnMultipleApksPublished();
        } else if (store_version.equals(version == null ? null : version.trim())) {
            check_result.returnUpToDate(store_version, version);
        } else {
            check_result.foundUpdateAndShowIt(store_version, version);
        }
    }
}
