package com.meldanex.toseasrshomal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import com.squareup.picasso.PicassoProvider;

import in.arjsna.passcodeview.PassCodeView;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Starts the app as a launcher would, under Robolectric with the real manifest and resources: the
 * manifest's MAIN/LAUNCHER activity, then each screen it starts in turn, on a back stack as a phone
 * keeps it. Prints the text of the screen it shows, with every dialog, sheet or dropdown open on it,
 * and each dialog and toast shown since, and saves a PNG of the screen (target/start.png). Then it reads
 * commands from standard input, one a line, so that a person can walk a job: "type ID TEXT",
 * "click ID", "touch ID", "tap TEXT" (a view or row showing that text), "allow" (the permission
 * prompt shown), "scan TEXT" (a code read by the open scanner), "back", "quit". Run by the README's
 * start command; -Dbank.config.url points the app at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** A screen on the back stack, and the start that made it when the screen below asked for its result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult started;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult started) {
            this.controller = controller;
            this.started = started;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private Activity activity;
    private int toastsShown;
    private int dialogsShown;
    /** The permission request that waits for "allow", as the system's prompt. */
    private ShadowActivity.IntentForResult asked;

    @Test
    public void start() throws Exception {
        if ("".equals(System.getProperty("bank.config.url"))) {
            System.clearProperty("bank.config.url");
        }
        Context context = RuntimeEnvironment.getApplication();
        // the manifest's content provider, which a device starts with the app and Robolectric doesn't
        Robolectric.setupContentProvider(PicassoProvider.class);
        follow(new ShadowActivity.IntentForResult(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1, null));
        show();
        System.out.println("commands: type ID TEXT | click ID | touch ID | tap TEXT | allow | scan TEXT | back | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; activity != null && (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] word = line.trim().split(" ", 3);
            String rest = word.length > 1 ? line.trim().substring(word[0].length() + 1) : "";
            View view = word.length > 1 && word[0].matches("type|click|touch") ? find(word[1])
                    : word[0].equals("scan") ? first(activity.getWindow().getDecorView(), ZBarScannerView.class::isInstance) : null;
            if (word[0].equals("type") && view instanceof PassCodeView) {
                for (char c : word[2].toCharArray()) ((PassCodeView) view).pressKey(String.valueOf(c));
            } else if (word[0].equals("type") && view instanceof TextView) {
                ((TextView) view).setText(word.length > 2 ? word[2] : "");
            } else if (word[0].equals("click") && view != null) {
                view.performClick();
            } else if (word[0].equals("touch") && view != null) {
                touch(view);
            } else if (word[0].equals("tap") && tap(rest)) {
                // tapped
            } else if (word[0].equals("allow") && asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
                answer();
            } else if (word[0].equals("scan") && view != null) {
                ((ZBarScannerView) view).onCodeScanned(rest);
            } else if (word[0].equals("back")) {
                List<View> windows = windows();
                if (windows.size() > 1) {   // an open dialog or dropdown takes the back key first
                    View top = windows.get(windows.size() - 1);
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    activity.onBackPressed();
                }
            } else {
                System.out.println("? " + line);
                continue;
            }
            follow(null);
            if (activity == null) {
                System.out.println("closed: the app has no screen left");
            } else {
                show();
            }
        }
    }

    /**
     * Starts the given screen (if any), then each screen the app starts, letting timers and answers
     * run; a finished screen leaves the stack and hands its result to the screen that asked for it.
     */
    @SuppressWarnings("unchecked")
    private void follow(ShadowActivity.IntentForResult start) throws Exception {
        do {
            if (start != null) {
                Intent intent = start.intent;
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                System.out.println("start: " + screen.getSimpleName());
                if (activity != null) stack.peek().controller.pause().stop();
                stack.push(new Screen(Robolectric.buildActivity(screen, intent).setup(), start.requestCode >= 0 ? start : null));
                activity = stack.peek().controller.get();
            }
            start = null;
            for (int i = 0; i < 30 && start == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
                start = shadowOf(activity).getNextStartedActivityForResult();
                if (start != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(start.intent.getAction())) {
                    asked = start;   // the system's prompt, which answers at once for permissions already granted
                    start = null;
                    String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    if (Arrays.stream(names).allMatch(name -> activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED)) {
                        answer();
                    } else {
                        System.out.println("asks: " + String.join(", ", names) + " (allow)");
                    }
                } else if (start != null && start.intent.getComponent() == null) {
                    System.out.println("opens: " + start.intent + " " + start.intent.getDataString());
                    start = null;
                }
                if (start == null && dropFinished()) break;
            }
        } while (start != null);
    }

    /** Hands the permission request's answer to the screen through its own path for it, as the system does. */
    private void answer() {
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) results[i] = activity.checkSelfPermission(names[i]);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        asked = null;
    }

    /** Takes finished screens off the stack; true if the screen shown has changed. */
    private boolean dropFinished() {
        Activity shown = activity;
        boolean closing = false;
        for (Screen screen : stack) {   // finishAffinity closes the screens below it in the task too
            Activity each = screen.controller.get();
            if (closing && !each.isFinishing()) each.finish();
            closing |= each.isFinishing() && ((PhoneShadows.TaskActivity) Shadow.extract(each)).finishedAffinity;
        }
        for (Screen screen : new ArrayList<>(stack)) {
            if (!screen.controller.get().isFinishing()) continue;
            boolean top = screen == stack.peek();
            stack.remove(screen);
            screen.controller.pause().stop().destroy();
            Screen below = stack.peek();
            if (top && below != null && !below.controller.get().isFinishing()) {
                if (screen.started != null) {
                    ShadowActivity finished = shadowOf(screen.controller.get());
                    shadowOf(below.controller.get()).receiveResult(screen.started.intent, finished.getResultCode(), finished.getResultIntent());
                }
                below.controller.restart().resume();
            }
        }
        activity = stack.isEmpty() ? null : stack.peek().controller.get();
        return activity != shown;
    }

    /** The windows of the screen shown: the screen first, then its dialogs, sheets and dropdowns, newest last. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && root != windows.get(0) && root.getVisibility() == View.VISIBLE) windows.add(root);
        }
        return windows;
    }

    private View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /**
     * Does what a touch on the view or row showing this text does: its own click, its list's item
     * click, or else a touch on the screen at its place.
     */
    private boolean tap(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = first(windows.get(i), v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
            }
            if (view != null) return touch(view);
        }
        return false;
    }

    /** A finger's touch, down and up, at the middle of the view, through its window. */
    private static boolean touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        return true;
    }

    /** The first shown view in the tree that matches. */
    private static View first(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show() throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));   // a drawn frame moves sliding views (the drawer) to where they settle
        shadowOf(Looper.getMainLooper()).idle();
        root.draw(new Canvas(bitmap));
        List<View> windows = windows();
        StringBuilder text = new StringBuilder();
        for (View window : windows) {
            if (window != root) text.append("-- dialog --\n");
            collect(window, text);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsShown < dialogs.size(); dialogsShown++) {   // shown since the last command and gone already
            if (windows.contains(dialogs.get(dialogsShown).getWindow().getDecorView())) continue;
            text.append("-- dialog, no longer shown --\n");
            collect(dialogs.get(dialogsShown).getWindow().getDecorView(), text);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            text.append("-- toast --\n");
            collect(toasts.get(toastsShown).getView(), text);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + "\n" + text);
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            if (s != null && s.length() > 0) text.append(id).append(s).append('\n');
            else if (hint != null && hint.length() > 0) text.append(id).append('[').append(hint).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
