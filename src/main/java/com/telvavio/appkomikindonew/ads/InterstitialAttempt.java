/*
 * Wraps a callback so it fires at most once. complete returns true only for the first outcome and
 * ignores every later one.
 */
package com.telvavio.appkomikindonew.ads;

final class InterstitialAttempt {

    private final LevelPlayInterstitialManager.Callback callback;
    private boolean completed;

    InterstitialAttempt(LevelPlayInterstitialManager.Callback callback) {
        this.callback = callback;
    }

    synchronized boolean complete(LevelPlayInterstitialManager.Outcome outcome) {
        if (completed) return false;
        completed = true;
        callback.onComplete(outcome);
        return true;
    }
}
