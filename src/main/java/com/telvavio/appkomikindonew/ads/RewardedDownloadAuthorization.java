/*
 * Turns an authorized transaction into download work. consume succeeds only once, and then each
 * chapter is enqueued in order under the title before download start and progress are signalled.
 */
package com.telvavio.appkomikindonew.ads;

/** Consumes an authorized transaction and hands its chapters to the destination. */
public final class RewardedDownloadAuthorization {
    public interface Destination { void enqueue(String comic, String chapter, String url); void markDownloadStarted(); void launchProgress(); }

    private RewardedDownloadAuthorization() {}

    /**
     * Returns false without calling the destination when consume refuses.
     */
    public static boolean deliver(RewardedDownloadTransaction transaction, String token, long time, Destination destination) {
        if (!transaction.consume(token, time)) return false;
        for (RewardedDownloadTransaction.Chapter chapter : transaction.chapters) {
            destination.enqueue(transaction.title, chapter.chapter, chapter.url);
        }
        destination.markDownloadStarted();
        destination.launchProgress();
        return true;
    }
}
