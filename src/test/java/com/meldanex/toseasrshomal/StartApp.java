package com.meldanex.toseasrshomal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

import com.squareup.picasso.PicassoProvider;

import in.arjsna.passcodeview.PassCodeView;

/**
 * Starts the app as a launcher would, under Robolectric with the real manifest and resources: the
 * manifest's MAIN/LAUNCHER activity, then each screen it starts in turn. Prints the text of the
 * screen it shows and saves a PNG of it (target/start.png). Then it reads commands from standard
 * input, one a line, so that a person can walk a job: "type ID TEXT", "click ID", "tap TEXT" (a
 * view or menu row showing that text), "back", "quit". Run by the README's start command;
 * -Dbank.config.url points the app at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Activity activity;

    @Test
    public void start() throws Exception {
        if ("".equals(System.getProperty("bank.config.url"))) {
            System.clearProperty("bank.config.url");
        }
        Context context = RuntimeEnvironment.getApplication();
        // the manifest's content provider, which a device starts with the app and Robolectric doesn't
        Robolectric.setupContentProvider(PicassoProvider.class);
        follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        show();
        System.out.println("commands: type ID TEXT | click ID | tap TEXT | back | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] word = line.trim().split(" ", 3);
            View view = word.length > 1 && !word[0].equals("tap") ? find(word[1]) : null;
            if (word[0].equals("type") && view instanceof PassCodeView) {
                for (char c : word[2].toCharArray()) ((PassCodeView) view).pressKey(String.valueOf(c));
            } else if (word[0].equals("type") && view instanceof TextView) {
                ((TextView) view).setText(word.length > 2 ? word[2] : "");
            } else if (word[0].equals("click") && view != null) {
                view.performClick();
            } else if (word[0].equals("tap") && word.length > 1 && tap(line.trim().substring(4))) {
                // tapped
            } else if (word[0].equals("back")) {
                activity.onBackPressed();
            } else {
                System.out.println("? " + line);
                continue;
            }
            follow(null);
            show();
        }
    }

    /** Starts the given screen (if any), then each screen the app starts, letting timers and answers run. */
    @SuppressWarnings("unchecked")
    private void follow(Intent intent) throws Exception {
        do {
            if (intent != null) {
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                System.out.println("start: " + screen.getSimpleName());
                activity = Robolectric.buildActivity(screen, intent).setup().get();
            }
            intent = null;
            for (int i = 0; i < 30 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("opens: " + intent + " " + intent.getDataString());
                    intent = null;
                }
            }
        } while (intent != null);
    }

    private View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    private boolean tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = withText(root, text);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v.performClick();
        }
        return false;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show() throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("-- dialog --\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + "\n" + text);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
