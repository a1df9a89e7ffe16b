package com.melririx.schedule;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
