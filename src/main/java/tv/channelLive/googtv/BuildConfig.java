package tv.channelLive.googtv;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
