/*
 * Resolves a cover image URL for an Identity by fetching and parsing metadata on a small worker
 * pool, caching results and merging concurrent requests for the same identity. resolve checks the
 * cache, then joins or creates a pending Job and submits run; run calls the Transport, caches the
 * outcome and notifies the callbacks still attached. The cache, the pending map and the rate-limit
 * counters are guarded by the repository's monitor, and callbacks are always invoked outside it.
 */
package com.telvavio.appkomikindonew.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvavio.appkomikindonew.utils.CoverImageUrlResolver;
import com.telvavio.appkomikindonew.utils.CoverImageUrlResolver.Identity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

public final class CoverMetadataRepository {
    /**
     * Non-null images stay cached for six hours, while null results (failed fetch or rejected
     * body) stay cached for fifteen minutes, so misses are retried sooner.
     */
    private static final long POSITIVE_TTL = 6L * 60L * 60L * 1000L;
    private static final long NEGATIVE_TTL = 15L * 60L * 1000L;
    private final Transport transport;
    private final Clock clock;
    /**
     * Two threads plus six queue slots hold at most eight submitted jobs; a further submit throws
     * RejectedExecutionException, which resolve turns into an immediate null result.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(6),
            runnable -> {
                Thread thread = new Thread(runnable, "stored-cover-metadata");
                thread.setDaemon(true);
                return thread;
            });
    /**
     * One Job per identity being fetched; a second resolve for the same identity adds its callback
     * to that Job instead of starting another fetch.
     */
    private final Map<Identity, Job> pending = new LinkedHashMap<>();
    /**
     * Access-ordered, so each get moves an entry to the end, and the eviction loop in run drops
     * the least recently used entry once more than 128 are held.
     */
    private final LinkedHashMap<Identity, Entry> cache = new LinkedHashMap<>(128, 0.75f, true);
    /**
     * Start of a 60-second window in which at most 8 new jobs are admitted, counted by admitted.
     */
    private long windowStart;
    private int admitted;

    public interface Callback { void complete(String imageUrl); }
    public interface Subscription { void cancel(); }

    /**
     * Shared between cancel() and a Transport. onCancel keeps one action, and a later call
     * replaces it. Registering after cancellation runs the action at once, so a cancel that races
     * with registration is not lost.
     */
    public static final class Cancellation {
        private boolean cancelled;
        private Runnable action;

        public synchronized boolean isCancelled() { return cancelled; }

        public synchronized void onCancel(Runnable nextAction) {
            action = nextAction;
            if (cancelled) nextAction.run();
        }

        synchronized void cancel() {
            cancelled = true;
            Runnable current = action;
            if (current != null) current.run();
        }
    }

    public interface Transport { String fetch(Identity identity, Cancellation cancellation) throws Exception; }
    public interface Clock { long now(); }

    public static CoverMetadataRepository get() { return Holder.INSTANCE; }

    private static final class Entry {
        final String image;
        final long expires;
        Entry(String image, long expires) { this.image = image; this.expires = expires; }
    }

    private static final class Holder {
        static final CoverMetadataRepository INSTANCE = new CoverMetadataRepository(
                new HttpTransport(FirstPartyRequestQueue.getFirstPartyHttpClient()),
                System::currentTimeMillis);
    }

    private static final class Job {
        final Identity identity;
        final Cancellation cancellation = new Cancellation();
        final List<Callback> callbacks = new ArrayList<>();
        Future<?> future;
        Job(Identity identity) { this.identity = identity; }
    }

    public CoverMetadataRepository(Transport transport, Clock clock) {
        this.transport = transport;
        this.clock = clock;
        windowStart = clock.now();
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Calls back synchronously with a fresh cached image (possibly a cached null), or with null
     * when the rate limit or the executor refuses the job; otherwise the callback fires later from
     * run. The returned Subscription detaches only this callback.
     */
    public Subscription resolve(Identity identity, Callback callback) {
        String cached = null;
        boolean complete = false;
        Job job = null;
        synchronized (this) {
            Entry entry = cache.get(identity);
            // Expired entries are not removed here; the next completed run for the identity
            // overwrites them.
            if (entry != null && clock.now() < entry.expires) {
                cached = entry.image;
                complete = true;
            } else {
                job = pending.get(identity);
                if (job == null) {
                    // Example: with the window starting at t=0, a call at t=60000 resets the
                    // count, but at t=59999 a ninth new identity gets null at once, and nothing is
                    // cached.
                    if (clock.now() - windowStart >= 60000L) {
                        windowStart = clock.now();
                        admitted = 0;
                    }
                    if (admitted >= 8) complete = true;
                    else {
                        admitted++;
                        job = new Job(identity);
                        pending.put(identity, job);
                    }
                }
                if (!complete) {
                    job.callbacks.add(callback);
                    // Only a freshly created Job lacks a future, so callers joining an existing
                    // Job never resubmit it.
                    if (job.future == null) {
                        try {
                            Job scheduled = job;
                            job.future = executor.submit(() -> run(scheduled));
                        } catch (RuntimeException rejected) {
                            pending.remove(identity);
                            job.callbacks.remove(callback);
                            complete = true;
                        }
                    }
                }
            }
        }
        if (complete) {
            callback.complete(cached);
            return () -> { };
        }
        Job active = job;
        return () -> cancel(active, callback);
    }

    /**
     * Any exception from the fetch becomes a null image, which is then cached with the shorter
     * TTL.
     */
    private void run(Job job) {
        String image = null;
        try { if (!job.cancellation.isCancelled()) image = transport.fetch(job.identity, job.cancellation); }
        catch (Exception ignored) { }
        List<Callback> callbacks;
        synchronized (this) {
            // cancel() removes the job from pending when its last subscriber leaves; in that case
            // nothing is cached and no callback runs.
            if (pending.get(job.identity) != job) return;
            pending.remove(job.identity);
            if (!job.cancellation.isCancelled()) {
                cache.put(job.identity, new Entry(image, clock.now() + (image == null ? NEGATIVE_TTL : POSITIVE_TTL)));
                while (cache.size() > 128) cache.remove(cache.keySet().iterator().next());
            }
            // Copied so the callbacks run after the lock is released.
            callbacks = new ArrayList<>(job.callbacks);
        }
        for (Callback callback : callbacks) callback.complete(image);
    }

    /**
     * Stops the fetch only when the last callback has left and this job is still the pending one.
     * It flags the Cancellation, which runs the Transport's registered action, then interrupts the
     * worker and purges the task from the queue if it has not started.
     */
    private synchronized void cancel(Job job, Callback callback) {
        job.callbacks.remove(callback);
        if (!job.callbacks.isEmpty() || pending.get(job.identity) != job) return;
        pending.remove(job.identity);
        job.cancellation.cancel();
        if (job.future != null) job.future.cancel(true);
        executor.purge();
    }

    public void shutdown() { executor.shutdownNow(); }

    /**
     * Returns a URL only when the body matches the identity; malformed JSON or a missing field
     * throws a RuntimeException and yields null.
     */
    public static String parse(Identity identity, String body) {
        try {
            JsonElement root = new JsonParser().parse(body);
            boolean chapterEndpoint = identity.chapter != null;
            JsonObject object;
            if (chapterEndpoint) {
                if (!root.isJsonObject()) return null;
                object = root.getAsJsonObject();
                if (object.get("status").getAsInt() != 200 || !identity.chapter.equals(object.get("chapter").getAsString())) return null;
            } else {
                // The title endpoint must return an array with exactly one object.
                if (!root.isJsonArray() || root.getAsJsonArray().size() != 1) return null;
                object = root.getAsJsonArray().get(0).getAsJsonObject();
                if (object.get("status_apk").getAsInt() != 200) return null;
            }
            // Example: title "Tom's Quest" with chapter "12" must match a body title normalizing
            // to "Tom s Quest Chapter 12".
            String expected = identity.title + (chapterEndpoint ? " Chapter " + identity.chapter : "");
            if (!normalize(expected).equals(normalize(object.get("title").getAsString()))) return null;
            return CoverImageUrlResolver.authoritativeImage(object.get(chapterEndpoint ? "thumb" : "img").getAsString());
        } catch (RuntimeException ignored) { return null; }
    }

    private static String normalize(String value) {
        // Example: "A'B  C " becomes "A B  C ", is trimmed to "A B  C", then collapses to "A B C".
        return value.replace('\'', ' ').trim().replaceAll("\\s+", " ");
    }

    public static final class HttpTransport implements Transport {
        private final OkHttpClient client;
        public HttpTransport(OkHttpClient base) {
            // Without redirects, a 3xx response is not successful, so fetch returns null instead
            // of following it.
            client = base.newBuilder().followRedirects(false).followSslRedirects(false)
                    .retryOnConnectionFailure(false).connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS).callTimeout(12, TimeUnit.SECONDS).build();
        }
        @Override public String fetch(Identity identity, Cancellation cancellation) throws IOException {
            Call call = client.newCall(new Request.Builder().url(identity.url).get().build());
            // Registered before execute so that cancel() can abort the blocking call.
            cancellation.onCancel(call::cancel);
            if (cancellation.isCancelled()) return null;
            try (Response response = call.execute()) {
                if (!response.isSuccessful() || response.body() == null) return null;
                BufferedSource source = response.body().source();
                // request returns true only if at least 1048577 bytes arrive, meaning the body
                // exceeds 1 MiB; such bodies are rejected before they are read as a string.
                if (source.request(1048577L)) return null;
                return parse(identity, source.readUtf8());
            }
        }
    }
}
