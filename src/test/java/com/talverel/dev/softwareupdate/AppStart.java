package com.talverel.dev.softwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Starts the app as Android does, with Robolectric as the host (see README): the manifest's
 * Application, then its launcher activity or -Dstart.activity. Prints the texts each screen shows
 * once the app's background work is done and writes a screenshot of it to target/start/, then taps
 * the views named in -Dstart.taps in turn ("back" presses back; "allow" and "deny" answer the
 * system's permission prompt as Android 11 and later do: a first denial leaves the permission
 * askable, a second makes it permanent, and later requests are denied without a prompt).
 * -Dstart.packages names a file of packages to install first, one a
 * line: package,version,installer,system. -Dstart.installer names the store that installed the
 * app itself, in force when the Application starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    private Application app;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final File out = new File("target/start");
    private int shot;
    // the system's permission prompt that is open, until allow or deny answers it
    private Intent prompt;
    private final Set<String> denied = new HashSet<>();
    // the app's Rx io work runs here, so Idle can tell when it is done
    private final ThreadPoolExecutor work = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    @Test
    public void start() throws Exception {
        out.mkdirs();
        String installer = System.getProperty("start.installer", "");
        if (!installer.isEmpty()) {
            // as the store records it at install, before the Application starts
            Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
            shadowOf(system.getPackageManager()).setInstallSourceInfo(BuildConfig.APPLICATION_ID, installer, installer);
        }
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(work));
        app = RuntimeEnvironment.getApplication();
        String packages = System.getProperty("start.packages", "");
        if (!packages.isEmpty()) {
            for (String line : Files.readAllLines(new File(packages).toPath())) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    Install(line.split(","));
                }
            }
        }
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        Launch(intent);
        Show("start");
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                Tap(tap.trim());
                Show(tap.trim());
            }
        }
    }

    private void Install(String[] fields) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = fields[0].trim();
        info.versionName = fields[1].trim();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = info.packageName.substring(info.packageName.lastIndexOf('.') + 1);
        info.applicationInfo.flags = Boolean.parseBoolean(fields[3].trim()) ? ApplicationInfo.FLAG_SYSTEM : 0;
        File apk = new File(out, info.packageName + ".apk");
        Files.write(apk.toPath(), ("APK of " + info.packageName).getBytes());
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setInstallSourceInfo(info.packageName, fields[2].trim(), fields[2].trim());
    }

    private void Launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        Idle();
    }

    private void Tap(String name) throws Exception {
        Activity activity = screens.peek().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean on_dialog = dialog != null && dialog.isShowing();
        if (name.equals("back")) {
            if (on_dialog) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
        } else if (name.equals("allow") || name.equals("deny")) {
            if (prompt == null) {
                throw new IllegalArgumentException("No permission prompt on " + activity.getLocalClassName());
            }
            Answer(activity, name.equals("allow"));
        } else {
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            if (id == 0) {
                // a framework view, such as an alert dialog's button1 (positive) or button2
                id = app.getResources().getIdentifier(name, "id", "android");
            }
            View view = on_dialog ? dialog.findViewById(id) : activity.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("No view " + name + " on " + activity.getLocalClassName() + (on_dialog ? "'s dialog" : ""));
            }
            view.performClick();
        }
        Idle();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                prompt = next;
                boolean permanent = true;
                for (String permission : next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
                    permanent &= denied.contains(permission) && !activity.shouldShowRequestPermissionRationale(permission);
                }
                if (permanent) {
                    // denied twice: the system answers at once, with no prompt
                    System.out.println("permission denied without a prompt");
                    Answer(activity, false);
                } else {
                    System.out.println("permission prompt: " + String.join(", ", next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                }
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                Launch(next);
            } else {
                System.out.println("started: " + next);
            }
        }
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().resume();
            Idle();
        }
        if (screens.peek().get().isFinishing()) {
            System.out.println("finished: " + screens.peek().get().getLocalClassName());
        }
    }

    // The answer to the open permission prompt, delivered as the system does: through the
    // activity's result dispatch, which closes the request. A first denial leaves the permission
    // askable (a rationale may be shown), a second one makes it permanent.
    private void Answer(Activity activity, boolean allow) {
        String[] permissions = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (allow) {
                shadowOf(app).grantPermissions(permissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], denied.add(permissions[i]));
            }
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Intent request = prompt;
        prompt = null;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    // Waits as a person does for a screen's lists to load: a simulated second on the main looper,
    // then until the app's background work (AsyncTasks, Rx io, its own threads) is done and the
    // main looper has run what it posted, for at most 30 seconds.
    private void Idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        long end = System.currentTimeMillis() + 30000;
        while (Busy()) {
            if (System.currentTimeMillis() > end) {
                System.out.println("still loading after 30 s");
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean Busy() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getTaskCount() > tasks.getCompletedTaskCount() || work.getTaskCount() > work.getCompletedTaskCount()) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // the app's own threads are in the sandbox's group (Robolectric's RenderThread is not)
            if (thread.getThreadGroup() == Thread.currentThread().getThreadGroup() && thread != Thread.currentThread()
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private void Show(String step) throws Exception {
        Activity activity = screens.peek().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("== " + step + ": " + activity.getLocalClassName() + (root == activity.getWindow().getDecorView() ? "" : " (dialog)"));
        Texts(root);
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(out, "screen-" + shot++ + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + png);
    }

    private void Texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
