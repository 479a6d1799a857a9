package cn.ralnevan.g13001141;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
