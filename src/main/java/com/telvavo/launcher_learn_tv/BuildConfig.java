package com.telvavo.launcher_learn_tv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
