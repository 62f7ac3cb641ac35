package com.fendatia.android.hatsunemikuwallpaper;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
