/*
 * Holds the settings for a splash screen: title and subtitle text with their colors, the logo
 * drawable, size and padding, the background, the font, and the logo and exit animations with
 * several durations. The constructor runs resetDefaults, so every field holds a value before any
 * getter is read. Callers then override selected fields through the setters and read them back
 * through the getters. Setters store what they are given without checks.
 */
package app.splash.config;

import com.daimajia.androidanimations.library.Techniques;
import com.splash.screen.lib.DefaultResources;

import java.io.Serializable;

/**
 * Serializable covers the whole object because every field is a primitive, a String or the
 * library's Techniques enum.
 */
public class SplashConfig implements Serializable {
  /**
   * Both animation fields hold Techniques enum constants from the animation library and are paired
   * with logoAnimDuration and exitAnimationDuration.
   */
  private Techniques exitAnimation;
  private Techniques logoAnimation;
  private String logoName;
  private String subtitle;
  private String title;
  private float logoSize;
  private int animationDuration;
  private int backgroundColor;
  private int displayDuration;
  private int exitAnimationDuration;
  private int fontFamily;
  private int logoAnimDuration;
  private int logoHeight;
  private int logoPadding;
  private int logoScaleType;
  private int logoWidth;
  private int splashDuration;
  /**
   * titleColor, subtitleColor and logoDrawable default to android.R resource ids, not ARGB colors
   * or drawable objects, so a reader must resolve the defaults through Resources before use.
   */
  private int logoDrawable;
  private int subtitleColor;
  private int titleColor;
  private int titleGravity;

  public SplashConfig() {
    // Without this call every object field would start as null and every number as 0; with it,
    // getTitle for example returns the default title until setTitle changes it.
    resetDefaults();
  }

  /**
   * Sets every field. logoScaleType, logoName, logoWidth, logoHeight, fontFamily,
   * animationDuration and exitAnimationDuration have no setter, so they keep these values for the
   * life of the object.
   */
  public void resetDefaults() {
    // Durations are plain ints with no unit enforced here. splashDuration, logoAnimDuration,
    // exitAnimationDuration and animationDuration all start at 2000 and displayDuration at 1500,
    // and nothing in this class keeps them consistent with each other.
    this.splashDuration = 2000;
    this.logoSize = 40.0f;
    this.logoScaleType = 0x2;
    this.logoPadding = 4;
    this.title = "Awesome Splash Screen";
    this.titleColor = android.R.color.white;
    this.titleGravity = 0x2;
    this.backgroundColor = DefaultResources.bckg;
    this.logoDrawable = android.R.mipmap.sym_def_app_icon;
    this.fontFamily = DefaultResources.filn;
    this.logoAnimation = Techniques.FadeInDown;
    this.logoAnimDuration = 2000;
    this.exitAnimation = Techniques.SlideInUp;
    this.exitAnimationDuration = 2000;
    this.animationDuration = 2000;
    this.displayDuration = 1500;
    // subtitle starts as an empty string rather than null, so a String method called on
    // getSubtitle's result cannot fail unless setSubtitle was given null.
    this.subtitle = "";
    this.subtitleColor = android.R.color.white;
    this.logoWidth = 400;
    this.logoHeight = 400;
    this.logoName = "";
  }

  // region Getters
  public float getLogoSize() {
    return logoSize;
  }

  public int getLogoScaleType() {
    return logoScaleType;
  }

  public int getLogoPadding() {
    return logoPadding;
  }

  public String getLogoName() {
    return logoName;
  }

  public int getLogoWidth() {
    return logoWidth;
  }

  public int getLogoHeight() {
    return logoHeight;
  }

  public String getTitle() {
    return title;
  }

  public int getTitleColor() {
    return titleColor;
  }

  public int getTitleGravity() {
    return titleGravity;
  }

  public int getFontFamily() {
    return fontFamily;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public int getSubtitleColor() {
    return subtitleColor;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public int getLogoDrawable() {
    return logoDrawable;
  }

  public Techniques getLogoAnimation() {
    return logoAnimation;
  }

  public int getLogoAnimDuration() {
    return logoAnimDuration;
  }

  public int getAnimationDuration() {
    return animationDuration;
  }

  public Techniques getExitAnimation() {
    return exitAnimation;
  }

  public int getExitAnimationDuration() {
    return exitAnimationDuration;
  }

  public int getDisplayDuration() {
    return displayDuration;
  }

  public int getSplashDuration() {
    return splashDuration;
  }
  //endregion

  // region Setters
  public void setLogoSize(float logoSize) {
    // No setter checks its argument: a negative size or duration, or a null title or animation, is
    // stored as given and passed on to whatever reads the getter.
    this.logoSize = logoSize;
  }

  public void setLogoPadding(int logoPadding) {
    this.logoPadding = logoPadding;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTitleColor(int titleColor) {
    this.titleColor = titleColor;
  }

  public void setTitleGravity(int titleGravity) {
    this.titleGravity = titleGravity;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setSubtitleColor(int subtitleColor) {
    this.subtitleColor = subtitleColor;
  }

  public void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public void setLogoDrawable(int logoDrawable) {
    this.logoDrawable = logoDrawable;
  }

  public void setLogoAnimation(Techniques logoAnimation) {
    this.logoAnimation = logoAnimation;
  }

  public void setLogoAnimDuration(int logoAnimDuration) {
    this.logoAnimDuration = logoAnimDuration;
  }

  public void setExitAnimation(Techniques animation) {
    exitAnimation = animation;
  }

  public void setDisplayDuration(int displayDuration) {
    this.displayDuration = displayDuration;
  }

  public void setSplashDuration(int splashDuration) {
    this.splashDuration = splashDuration;
  }

  //endregion
}
