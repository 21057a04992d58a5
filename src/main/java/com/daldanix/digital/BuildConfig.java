package com.daldanix.digital;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
