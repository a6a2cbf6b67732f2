/*
 * Runs a three-step job across threads. execute first posts to the UI thread, where onPreExecute
 * runs to completion. It then starts a fresh worker thread for doInBackground, and that thread
 * posts onPostExecute back to the UI thread.
 */
package com.talverel.dev.softwareupdate.classes;

import android.app.Activity;

/**
 * Runs doInBackground on a worker thread, with onPreExecute before it and onPostExecute after it
 * on the activity's UI thread.
 */
public abstract class BackgroundTask {

    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void onPreExecute();

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        // Starting on the UI thread lets execute be called from any thread while onPreExecute
        // still touches views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPreExecute();
                // Starts only after onPreExecute returns, so setup is done before background work
                // begins.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doInBackground();
                        // Runs only if doInBackground returns normally; a thrown exception ends
                        // the worker thread without onPostExecute.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPostExecute();
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
