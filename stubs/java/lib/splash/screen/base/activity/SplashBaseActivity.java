/*
 * Stand-in for lib.splash.screen.base.activity.SplashBaseActivity, the splash library's screen
 * (not served; the first commit holds the library's SplashConfig, SplashLayoutResolver and
 * LayoutEdgeHelper in app.splash). A subclass styles the splash in configureSplash; the screen
 * then shows the logo in the middle (logoSize percent of the screen width wide, logoPadding dp
 * padding) and the title with the subtitle under it at the logo's edge that titleGravity names
 * (LayoutEdgeHelper: 1 top, 2 bottom, 3 left, 4 right), in the configured colours. The logo plays
 * logoAnimation for logoAnimDuration; after splashDuration the title and subtitle appear with
 * exitAnimation for exitAnimationDuration; displayDuration later onSplashFinished is called.
 * SplashLayoutResolver picks the logo: layout 1 the drawable named logoName, layout 2 the
 * drawable whose id the config holds as logoDrawable (its default is the platform's app icon).
 */
package lib.splash.screen.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.splash.config.SplashConfig;
import app.splash.util.LayoutEdgeHelper;
import app.splash.util.SplashLayoutResolver;

import com.daimajia.androidanimations.library.YoYo;

public abstract class SplashBaseActivity extends Activity {

    public abstract void configureSplash(SplashConfig config);

    public abstract void onSplashFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashConfig config = new SplashConfig();
        configureSplash(config);

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(getResources().getColor(config.getBackgroundColor()));

        RelativeLayout logoBox = new RelativeLayout(this);
        int side = (int) (getResources().getDisplayMetrics().widthPixels * config.getLogoSize() / 100);
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(side, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(logoBox, boxParams);

        ImageView logo = new ImageView(this);
        int padding = (int) (config.getLogoPadding() * getResources().getDisplayMetrics().density);
        logo.setPadding(padding, padding, padding, padding);
        logo.setAdjustViewBounds(true);
        logo.setScaleType(ImageView.ScaleType.values()[config.getLogoScaleType()]);
        logo.setImageResource(SplashLayoutResolver.resolveLayout(config) == 1
                ? getResources().getIdentifier(config.getLogoName(), "drawable", getPackageName())
                : config.getLogoDrawable());
        logoBox.addView(logo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.addView(text(config.getTitle(), config.getTitleColor()));
        texts.addView(text(config.getSubtitle(), config.getSubtitleColor()));
        texts.setVisibility(View.INVISIBLE);
        root.addView(texts, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        YoYo.with(config.getLogoAnimation()).duration(config.getLogoAnimDuration()).playOn(logo);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            int edge = LayoutEdgeHelper.getEdgePosition(logoBox, config.getTitleGravity());
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) texts.getLayoutParams();
            p.leftMargin = (root.getWidth() - texts.getWidth()) / 2;
            p.topMargin = (root.getHeight() - texts.getHeight()) / 2;
            switch (config.getTitleGravity()) {
                case 1:
                    p.topMargin = edge - texts.getHeight();
                    break;
                case 2:
                    p.topMargin = edge;
                    break;
                case 3:
                    p.leftMargin = edge - texts.getWidth();
                    break;
                case 4:
                    p.leftMargin = edge;
                    break;
            }
            texts.setLayoutParams(p);
            texts.setVisibility(View.VISIBLE);
            YoYo.with(config.getExitAnimation()).duration(config.getExitAnimationDuration()).playOn(texts);
        }, config.getSplashDuration());
        handler.postDelayed(this::onSplashFinished, config.getSplashDuration() + config.getDisplayDuration());
    }

    private TextView text(String value, int colorRes) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(getResources().getColor(colorRes));
        return view;
    }
}
