/*
 * An interstitial is attempted only for non-premium users, and only when the frequency check is
 * due.
 */
package com.telvavio.appkomikindonew.ads;

public final class InterstitialEligibility {

    private InterstitialEligibility() {
    }

    public static boolean shouldAttempt(boolean premium, boolean frequencyDue) {
        return !premium && frequencyDue;
    }
}
