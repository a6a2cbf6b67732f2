package com.talverel.dev.softwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Starts the app as Android does, with Robolectric as the host (see README): the manifest's
 * Application, then its launcher activity or -Dstart.activity. Prints the texts each screen shows
 * and writes a screenshot of it to target/start/, then taps the views named in -Dstart.taps in
 * turn ("back" presses back; "allow" and "deny" answer the system's permission prompt).
 * -Dstart.packages names a file of packages to install first, one a
 * line: package,version,installer,system.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final File out = new File("target/start");
    private int shot;

    @Test
    public void start() throws Exception {
        out.mkdirs();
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
            // The user's answer to the system's permission prompt
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            if (name.equals("allow")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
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
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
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

    private void Idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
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
