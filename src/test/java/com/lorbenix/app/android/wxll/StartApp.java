/*
 * A JUnit-run driver that makes no assertions. start builds WelcomeActivity from the launcher
 * intent and then alternates tap and step. step settles the looper and calls startWhatWasAsked,
 * which acts as the system: it launches the requested activities, creates and binds the declared
 * services, and destroys finished activities, repeating until nothing new happens. step then draws
 * frames and prints the top screen, any popup and dialog, the notifications and any new toast. tap
 * looks for its target in the dialog first, then the popup, then the top activity.
 */
package com.lorbenix.app.android.wxll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenix.app.android.wxll.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does, from its launcher activity, and plays Android's part:
 * each activity the app starts is started, each service it binds is created and bound, the main
 * looper runs until background work settles. Taps come from -Dtaps (comma-separated view id
 * names, texts on screen, back, notification, wait, or offline, mobile and wifi to switch the
 * network). After each step it prints the screen and the notifications; the last screen is saved
 * as target/screen.png. Not a test: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The back stack in start order; top() is the last element, and finished activities are
     * removed in startWhatWasAsked.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Class names of the services already created, so each declared service is built once per run.
     */
    private final Set<String> services = new HashSet<>();
    private Application app;
    /**
     * The number of toasts already printed; a step prints only when this count grew, and then only
     * the latest text, so two toasts in one step print once.
     */
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        // A separate folder from the tests' SDCARD.
        File sdcard = new File("target/sdcard");
        AppHost.deleteTree(sdcard);
        app = AppHost.prepare(sdcard);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class);
        activities.add(Robolectric.buildActivity(WelcomeActivity.class, launcher).setup());
        step("start");
        // An empty property splits to a single empty entry, which is skipped. Entries are trimmed,
        // so "back, wait" runs back and then wait.
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (!tap.trim().isEmpty()) {
                tap(tap.trim());
                step("tap " + tap.trim());
            }
        }
        saveScreen(new File("target/screen.png"));
    }

    private void step(String name) throws Exception {
        // Follows chains of launches, such as an activity that starts another that binds a
        // service, for at most 10 rounds of up to 15 s each. The loop stops at the first round
        // that started nothing.
        for (int round = 0; round < 10; round++) {
            AppHost.settle(15000);
            if (!startWhatWasAsked()) {
                break;
            }
        }
        Activity top = top();
        if (top != null) {
            // Draw frames, as a screen would, so that page scrolls and animations run to their end.
            View root = top.getWindow().getDecorView();
            // Needs a laid-out decor view, because createBitmap rejects a width or height of 0.
            Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            for (int frame = 0; frame < 30; frame++) {
                // Thirty frames of 20 ms advance the looper clock by 600 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                root.draw(canvas);
            }
        }
        System.out.println("== " + name + " ==");
        System.out.println("activity: " + (top == null ? "none" : top.getClass().getSimpleName()));
        if (top != null) {
            print(top.getWindow().getDecorView(), "  ");
        }
        // Only the latest popup is checked.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("popup:");
            print(popup.getContentView(), "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            // The status bar shows the notification's own view.
            View view = shown.getNotification().contentView.apply(app, null);
            // An exact width of 480; a height spec of 0 means unspecified, so the view takes its
            // natural height.
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            System.out.println("notification:");
            print(view, "  ");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        if (toasts.size() > toastsSeen) {
            toastsSeen = toasts.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Starts the activities and binds the services the app asked for; true if it did any. */
    private boolean startWhatWasAsked() throws Exception {
        boolean any = false;
        Intent intent;
        // Drains the queue of started activities in order.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            // Intents without a component, or for another package, are printed and skipped, but
            // they still count as work, so another round runs.
            if (intent.getComponent() == null
                    || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("outside intent: " + intent);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> running = find(cls);
            if (running != null && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK) {
                // Android finishes the activities above a singleTask activity and hands it the intent.
                for (ActivityController<? extends Activity> above
                        : activities.subList(activities.indexOf(running) + 1, activities.size())) {
                    above.get().finish();
                }
                // The running instance is reused and receives onNewIntent; every other launch mode
                // always gets a new instance.
                running.newIntent(intent);
            } else {
                activities.add(Robolectric.buildActivity(cls, intent).setup());
            }
        }
        // Once any connection exists, every service declared in the manifest is created and bound,
        // not only the requested one; services keeps each from being built twice.
        if (!shadowOf(app).getBoundServiceConnections().isEmpty()) {
            ServiceInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : declared) {
                if (services.add(info.name)) {
                    any = true;
                    // Created and then bound, in the order Android uses for a bound service.
                    Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class),
                            new Intent().setClassName(app, info.name)).create().bind();
                }
            }
        }
        // Iterates over a copy so that finished activities can be removed and taken through pause,
        // stop and destroy.
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing()) {
                activities.remove(c);
                c.pause().stop().destroy();
                any = true;
            }
        }
        return any;
    }

    private ActivityController<? extends Activity> find(Class<?> cls) {
        for (ActivityController<? extends Activity> c : activities) {
            // The class must match exactly, and the lowest matching entry in the stack wins.
            if (c.get().getClass() == cls) {
                return c;
            }
        }
        return null;
    }

    private Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private void tap(String what) throws Exception {
        switch (what) {
        case "wait":
            // The app runs a few seconds more (PushService first polls 5 s after it starts).
            for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            return;
        case "offline":
            AppHost.setNetwork(-1);
            return;
        case "mobile":
            AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
            return;
        case "wifi":
            AppHost.setNetwork(ConnectivityManager.TYPE_WIFI);
            return;
        case "notification":
            // As the status bar does: send the latest notification's content intent, then drop an auto-cancel one.
            StatusBarNotification[] shown = notifications().getActiveNotifications();
            // Needs at least one active notification; the last array element is taken as the
            // latest.
            StatusBarNotification latest = shown[shown.length - 1];
            latest.getNotification().contentIntent.send();
            if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                notifications().cancel(latest.getTag(), latest.getId());
            }
            return;
        default:
            break;
        }
        // Read only after the words that do not touch the screen have been handled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Back closes a showing dialog first, then a showing popup; otherwise it sends a down and
        // up key pair to the top activity, as a hardware key would.
        if (what.equals("back")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else if (popup != null && popup.isShowing()) {
                popup.dismiss();
            } else {
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            return;
        }
        // Search order is dialog, then popup, then activity, so a view in a showing dialog wins
        // over one with the same text behind it.
        View view = null;
        if (dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), what);
        }
        if (view == null && popup != null && popup.isShowing()) {
            view = find(popup.getContentView(), what);
        }
        if (view == null) {
            view = find(top().getWindow().getDecorView(), what);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap on screen: " + what);
        }
        // If the view sits anywhere inside an AdapterView item, the click goes to that item's
        // position; for example, tapping a TextView in a list row clicks the row.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Otherwise the nearest clickable ancestor takes the click, so tapping a label inside a
        // clickable layout clicks the layout; with none, the topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown view whose id name or text is what. */
    private View find(View view, String what) {
        // Hidden views and views clipped entirely off screen are skipped together with their
        // subtrees.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // Matches the id's entry name, for example btn_back_vp, or the exact full text; the search
        // is depth-first, and the first match in child order wins.
        if (what.equals(idName(view))
                || (view instanceof TextView && what.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(View view, String indent) {
        // Robolectric's WebView has no size: its parent's place on screen stands for it.
        if (view.getVisibility() != View.VISIBLE || !(view instanceof WebView || view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        // The text shown is the TextView's text, "page" plus the WebView's URL, or else the
        // content description.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof WebView ? "page " + ((WebView) view).getUrl() : view.getContentDescription();
        String id = idName(view);
        // Prints "[id] text", or "[id]" alone for a clickable view without text; children are
        // still visited at the same indent, so the output is flat.
        if (text != null && text.length() > 0) {
            System.out.println(indent + (id == null ? "" : "[" + id + "] ") + text);
        } else if (id != null && view.isClickable()) {
            System.out.println(indent + "[" + id + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private String idName(View view) {
        try {
            // Ids of 0 or below give null; ids without a resource entry throw a RuntimeException,
            // which is also mapped to null.
            return view.getId() <= 0 ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void saveScreen(File file) throws Exception {
        if (top() == null) {
            return;
        }
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Dims the screen with semi-transparent black and centres the dialog on it; for
            // example, a 400x300 dialog on a 480x800 screen is drawn at (40, 250).
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
    }
}
