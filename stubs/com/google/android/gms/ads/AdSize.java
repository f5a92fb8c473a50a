// Stand-in for the ads SDK's AdSize: a name for a banner size, nothing more.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
