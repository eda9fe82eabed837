package com.meldanex.toseasrshomal;

import android.app.Activity;
import android.content.Context;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * What a phone does where Robolectric's own shadows differ; robolectric.properties hands these to
 * the tests and the start.
 */
public final class PhoneShadows {

    private PhoneShadows() {
    }

    /** Tabs run as on a phone: Robolectric's own TabHost shadow keeps no tab views. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** A text toast has its view, as on a phone for apps that target SDK 29 or lower. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            if (context.getApplicationInfo().targetSdkVersion < 30) {
                toast.setView(ToastPresenter.getTextToastView(context, text));
            }
            return toast;
        }
    }

    /**
     * Notes a finishAffinity, which on a phone closes the screens below in the task too; Robolectric
     * finishes only the one activity, so the start closes the rest.
     */
    @Implements(Activity.class)
    public static class TaskActivity extends ShadowActivity {
        boolean finishedAffinity;

        @Implementation
        @Override
        protected void finishAffinity() {
            finishedAffinity = true;
            super.finishAffinity();
        }
    }
}
