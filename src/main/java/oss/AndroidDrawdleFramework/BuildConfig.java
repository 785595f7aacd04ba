package oss.AndroidDrawdleFramework;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
