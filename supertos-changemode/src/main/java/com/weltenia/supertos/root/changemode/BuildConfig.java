package com.weltenia.supertos.root.changemode;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
