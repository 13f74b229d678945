package com.facebook.appevents.a.cfg;

/**
 * The kind of ad a slot shows, by the number the ad framework passes.
 */
public enum AdShowType {
    Unknown(0, "Unknown"),
    BANNER(1, "Banner"),
    INTERSTITIAL(2, "Interstitial");

    private final int value;
    private final String name;

    AdShowType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static AdShowType getByInteger(int value) {
        for (AdShowType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Unknown;
    }

    public String getName() {
        return name;
    }
}
