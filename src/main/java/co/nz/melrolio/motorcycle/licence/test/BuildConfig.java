package co.nz.melrolio.motorcycle.licence.test;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
