/*
 * Builds Glide requests for comic cover images that try candidate URLs in order and fall back to a
 * lookup of the current cover URL through the metadata repository. request picks one of two
 * chains: when the resolver yields canonical candidates, each is tried in turn, then the metadata
 * lookup, then the direct original; otherwise, for a persisted cover with a usable identity, the
 * original URL is tried first with the lookup as its error fallback. The lookup model is served by
 * a loader that is added to Glide's registry once, and register must run before such a model is
 * loaded. Its fetcher asks the repository for a URL, skips any URL already tried, and streams the
 * result through Glide's String loader.
 */
package com.telvavio.appkomikindonew.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.telvavio.appkomikindonew.network.CoverMetadataRepository;
import com.telvavio.appkomikindonew.utils.CoverImageUrlResolver.Identity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

public final class StoredCoverLoader {
    /**
     * Read and set only inside the synchronized register, so the loader is appended at most once
     * per process.
     */
    private static boolean registered;

    private StoredCoverLoader() {}

    /**
     * Passes persisted as false, so originalFirstIdentity returns null and this overload never
     * takes the original-first path.
     */
    public static <T> RequestBuilder<T> request(Context context,
                                                RequestBuilder<T> template,
                                                String original,
                                                String savedUrl,
                                                String title,
                                                String chapter) {
        return request(context, template, original, savedUrl, title, chapter, false);
    }

    public static <T> RequestBuilder<T> request(Context context,
                                                RequestBuilder<T> template,
                                                String original,
                                                String savedUrl,
                                                String title,
                                                String chapter,
                                                boolean persisted) {
        // An empty list sends the request down the original-first branch below.
        List<String> canonical = CoverImageUrlResolver.canonicalCandidates(original);
        if (canonical.isEmpty()) {
            Identity identity = originalFirstIdentity(original, savedUrl, title, chapter, persisted);
            if (identity == null) {
                // A rejected legacy URL becomes a null model, so Glide fetches nothing for it.
                return template.load(
                        CoverImageUrlResolver.rejectedDirectLegacy(original) ? null : original);
            }
            // Without this registration Glide would have no loader for the MetadataCover model
            // built next.
            register(context);
            // Try the stored URL first, then fall back to a metadata lookup.
            return originalFirst(
                    original,
                    template.clone().load(new MetadataCover(identity, original)),
                    (url, current) -> template.clone().load(url).error(current));
        }

        register(context);
        // validImage may return null here, which makes the last fallback a null model.
        RequestBuilder<T> direct = template.clone().load(CoverImageUrlResolver.validImage(original));
        // A null identity means no lookup is possible, so the chain ends at the direct load.
        Identity identity = CoverImageUrlResolver.identity(savedUrl, title, chapter);
        RequestBuilder<T> refreshing = identity == null
                ? direct
                : template.clone().load(new MetadataCover(identity, canonical)).error(direct);
        // Canonical candidates are tried in order, each falling back to the next.
        return chain(canonical, refreshing,
                (url, current) -> template.clone().load(url).error(current));
    }

    /**
     * Returns an identity only when the cover is persisted, the original passes validImage, is not
     * a rejected legacy URL and has no canonical candidates; any other case gives null, and
     * request then loads the original directly.
     */
    static Identity originalFirstIdentity(String original,
                                                  String savedUrl,
                                                  String title,
                                                  String chapter,
                                                  boolean persisted) {
        return !persisted
                || CoverImageUrlResolver.validImage(original) == null
                || CoverImageUrlResolver.rejectedDirectLegacy(original)
                || !CoverImageUrlResolver.canonicalCandidates(original).isEmpty()
                ? null
                : CoverImageUrlResolver.identity(savedUrl, title, chapter);
    }

    /**
     * Applies expand once, so the original becomes the primary request and refreshing becomes its
     * error fallback.
     */
    static <T> T originalFirst(String original,
                               T refreshing,
                               BiFunction<String, T, T> expand) {
        return expand.apply(original, refreshing);
    }

    static <T> T chain(List<String> urls,
                       T tail,
                       BiFunction<String, T, T> expand) {
        T current = tail;
        // Builds the chain from the back. For urls [a, b] and tail R, i=1 gives b.error(R) and i=0
        // gives a.error(b.error(R)), so a is tried first. An empty list returns the tail
        // unchanged.
        for (int i = urls.size() - 1; i >= 0; i--) {
            current = expand.apply(urls.get(i), current);
        }
        return current;
    }

    private static synchronized void register(Context context) {
        if (registered) return;
        // Uses the application context so registration goes through the process-wide Glide
        // instance and not one tied to a screen.
        Glide.get(context.getApplicationContext()).getRegistry()
                .append(MetadataCover.class, InputStream.class, new Factory());
        registered = true;
    }

    /**
     * Glide model for a metadata lookup; every field feeds the cache key built in Loader.
     */
    static final class MetadataCover {
        final Identity identity;
        final List<String> failedCandidates;
        // Six-hour bucket so cached lookups are refreshed periodically.
        final long epoch = System.currentTimeMillis() / (6L * 60L * 60L * 1000L);

        /**
         * Copies the list into an unmodifiable one, so later changes by the caller cannot alter
         * the key. The epoch divides the current time by 21,600,000 ms: requests within the same
         * six-hour window share a value, and the next window yields a new key.
         */
        MetadataCover(Identity identity, List<String> failedCandidates) {
            this.identity = identity;
            this.failedCandidates =
                    Collections.unmodifiableList(new ArrayList<>(failedCandidates));
        }

        /**
         * Used by the original-first branch, where the original is the only URL tried so far.
         */
        MetadataCover(Identity identity, String failedCandidate) {
            this(identity, Collections.singletonList(failedCandidate));
        }
    }

    private static final class Factory implements ModelLoaderFactory<MetadataCover, InputStream> {
        @Override
        public ModelLoader<MetadataCover, InputStream> build(MultiModelLoaderFactory factory) {
            // Resolved URLs are fetched by whatever loader Glide has registered for String models.
            return new Loader(factory.build(String.class, InputStream.class));
        }

        @Override
        public void teardown() {}
    }

    static final class Loader implements ModelLoader<MetadataCover, InputStream> {
        private final ModelLoader<String, InputStream> urls;

        Loader(ModelLoader<String, InputStream> urls) {
            this.urls = urls;
        }

        @Override
        public LoadData<InputStream> buildLoadData(MetadataCover model,
                                                  int width,
                                                  int height,
                                                  Options options) {
            // The key combines identity, the failed-candidate list and the epoch. A different
            // failed list or a new six-hour window therefore misses the cache and repeats the
            // lookup.
            return new LoadData<>(
                    new ObjectKey("stored-cover-v4|" + model.identity + "|"
                            + model.failedCandidates + "|" + model.epoch),
                    new Fetcher(model, urls, width, height, options,
                            CoverMetadataRepository.get()));
        }

        @Override
        public boolean handles(MetadataCover model) {
            // Accepts every model, since the model class is only used for these lookups.
            return true;
        }
    }

    /**
     * The cancelled and cleaned flags, the subscription and the delegate are guarded by this
     * fetcher's lock. The delegate exists only after the repository supplies a usable URL.
     */
    static final class Fetcher implements DataFetcher<InputStream> {
        private final MetadataCover model;
        private final ModelLoader<String, InputStream> urls;
        private final int width;
        private final int height;
        private final Options options;
        private final CoverMetadataRepository repository;
        private CoverMetadataRepository.Subscription subscription;
        private DataFetcher<InputStream> delegate;
        private boolean cancelled;
        private boolean cleaned;

        Fetcher(MetadataCover model,
                ModelLoader<String, InputStream> urls,
                int width,
                int height,
                Options options,
                CoverMetadataRepository repository) {
            this.model = model;
            this.urls = urls;
            this.width = width;
            this.height = height;
            this.options = options;
            this.repository = repository;
        }

        @Override
        public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
            synchronized (this) {
                // If cancelled before starting, the lookup is skipped and the callback is never
                // called.
                if (cancelled) return;
            }
            CoverMetadataRepository.Subscription started =
                    repository.resolve(model.identity, url -> {
                        final DataFetcher<InputStream> fetcher;
                        IOException failure = null;
                        synchronized (Fetcher.this) {
                            if (cancelled || cleaned) return;
                            // A null URL, or one already in failedCandidates, fails, because
                            // loading it again would repeat a fetch that already failed.
                            if (url != null && !model.failedCandidates.contains(url)) {
                                ModelLoader.LoadData<InputStream> child =
                                        urls.buildLoadData(url, width, height, options);
                                // A null result means the String loader cannot handle this URL.
                                if (child != null) {
                                    fetcher = child.fetcher;
                                    delegate = fetcher;
                                } else {
                                    fetcher = null;
                                    failure = new IOException("Unsupported cover");
                                }
                            } else {
                                fetcher = null;
                                failure = new IOException("No distinct verified current cover");
                            }
                        }
                        if (failure != null) {
                            callback.onLoadFailed(failure);
                            return;
                        }
                        // Results from the delegate are passed on only while the fetcher is
                        // neither cancelled nor cleaned up; later ones are dropped.
                        fetcher.loadData(priority, new DataCallback<InputStream>() {
                            @Override
                            public void onDataReady(InputStream data) {
                                boolean live;
                                synchronized (Fetcher.this) {
                                    live = !cancelled && !cleaned;
                                }
                                if (live) callback.onDataReady(data);
                            }

                            @Override
                            public void onLoadFailed(Exception error) {
                                boolean live;
                                synchronized (Fetcher.this) {
                                    live = !cancelled && !cleaned;
                                }
                                if (live) callback.onLoadFailed(error);
                            }
                        });
                    });
            synchronized (this) {
                subscription = started;
                // Cancel or cleanup may run while resolve is still returning, before the
                // subscription is stored, so in that case the subscription is cancelled here.
                if (cancelled || cleaned) started.cancel();
            }
        }

        @Override
        public synchronized void cancel() {
            // Stops both the pending lookup and any URL fetch already handed to the delegate.
            cancelled = true;
            if (subscription != null) subscription.cancel();
            if (delegate != null) delegate.cancel();
        }

        @Override
        public synchronized void cleanup() {
            // Matches cancel, but passes cleanup to the delegate so it can release its resources.
            cleaned = true;
            if (subscription != null) subscription.cancel();
            if (delegate != null) delegate.cleanup();
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // Reported as remote, and Glide's disk-cache strategy takes this into account when
            // deciding whether to cache the source data.
            return DataSource.REMOTE;
        }
    }
}
