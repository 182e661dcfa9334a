package com.dalvevan.clzt.cps0005;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
