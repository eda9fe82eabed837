package app.splash.util;

import app.splash.config.SplashConfig;

public class SplashLayoutResolver {
  /**
   * getLogoName() is never null here, so isEmpty() cannot throw.
   */
  public static int resolveLayout(SplashConfig config) {
    // Layout type 2 when no logo name is set, otherwise 1
    return config.getLogoName().isEmpty()
        ? 2
        : 1;
  }
}
