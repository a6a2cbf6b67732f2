/*
 * Stand-in for the rampo UpdateChecker fork (no registry serves it): the answers a store check
 * gives, on the main thread. See UpdateChecker.
 */
package com.rampo.updatechecker;

public interface UpdateCheckerResult {

    /** The store serves another version than the installed one (the stand-in always shows it). */
    void foundUpdateAndShowIt(String versionDownloadable, String versionInstalled);

    void foundUpdateAndDontShowIt(String versionDownloadable, String versionInstalled);

    void returnUpToDate(String versionDownloadable, String versionInstalled);

    /** The store gives no single version ("Varies with device"). */
    void returnMultipleApksPublished();

    void returnNetworkError();

    /** The store doesn't know the package. */
    void returnAppUnpublished();

    /** The store answered, but with no usable version, or with versions that disagree. */
    void returnStoreError();
}
