/*
 * Sends Volley requests either to one lazily built, shared queue or to a fresh default queue that
 * stops after its request, depending on the URL. Only HTTPS URLs whose host is exactly in the
 * allow-list use the shared queue. That queue runs on a shared OkHttp client whose DNS is a
 * FirstPartyDns combining DoH and system lookups. The client is also handed out within the
 * package. Both lazy fields use double-checked locking on the class monitor.
 */
package com.telvavio.appkomikindonew.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;

/**
 * Provides a lazily-created, shared Volley queue for app first-party requests.
 *
 * <p>The queue sends requests through OkHttp. Cloudflare DNS-over-HTTPS is used for
 * first-party lookups, with short timeouts and system DNS fallback.</p>
 */
public final class FirstPartyRequestQueue {
    private static final String DOH_URL = "https://cloudflare-dns.com/dns-query";
    /**
     * Applies to the bootstrap client that carries DoH queries, not to first-party requests.
     */
    private static final long DOH_TIMEOUT_SECONDS = 3L;

    /** Exact, lower-case first-party host allow-list. */
    private static final Set<String> FIRST_PARTY_HOSTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "comics.example",
            "subscribe.comics.example",
            "api.mirror.example",
            "img.example"
    )));

    /**
     * volatile so another thread never sees a partly built queue through the unsynchronized first
     * read.
     */
    private static volatile RequestQueue firstPartyQueue;

    private static volatile OkHttpClient firstPartyHttpClient;

    private FirstPartyRequestQueue() {
    }

    /**
     * Adds the request to the shared first-party queue when its URL is HTTPS on a first-party
     * host; otherwise adds it to a new default Volley queue.
     */
    public static <T> Request<T> add(Context context, Request<T> request) {
        // Only the application context reaches the queues, so the shared queue does not retain the
        // caller's Context.
        Context applicationContext = context.getApplicationContext();
        if (isFirstPartyUrl(request.getUrl())) {
            getFirstPartyQueue(applicationContext).add(request);
        } else {
            // Each non-first-party request gets its own new queue, stopped once that request has
            // finished so its dispatcher threads end.
            RequestQueue queue = Volley.newRequestQueue(applicationContext);
            queue.addRequestFinishedListener(finished -> queue.stop());
            queue.add(request);
        }
        return request;
    }

    static boolean isFirstPartyUrl(String rawUrl) {
        if (rawUrl == null) return false;
        // HttpUrl.parse returns null for malformed or non-HTTP(S) URLs, which then count as not
        // first-party.
        HttpUrl url = HttpUrl.parse(rawUrl);
        return url != null
                && "https".equalsIgnoreCase(url.scheme())
                && FIRST_PARTY_HOSTS.contains(url.host().toLowerCase(Locale.US));
    }

    private static RequestQueue getFirstPartyQueue(Context context) {
        RequestQueue queue = firstPartyQueue;
        if (queue == null) {
            synchronized (FirstPartyRequestQueue.class) {
                queue = firstPartyQueue;
                if (queue == null) {
                    // Both lazy fields share the class lock, and the nested client call re-enters
                    // it on the same thread.
                    queue = Volley.newRequestQueue(context, new OkHttpStack(getFirstPartyHttpClient()));
                    firstPartyQueue = queue;
                }
            }
        }
        return queue;
    }

    static OkHttpClient getFirstPartyHttpClient() {
        OkHttpClient client = firstPartyHttpClient;
        if (client == null) {
            synchronized (FirstPartyRequestQueue.class) {
                client = firstPartyHttpClient;
                if (client == null) {
                    client = createHttpClient();
                    firstPartyHttpClient = client;
                }
            }
        }
        return client;
    }

    private static OkHttpClient createHttpClient() {
        // Used only to carry DoH queries, with 3-second connect, read and write timeouts.
        OkHttpClient bootstrapClient = new OkHttpClient.Builder()
                .connectTimeout(DOH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DOH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DOH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();

        HttpUrl dohUrl = HttpUrl.parse(DOH_URL);
        // Guards against a malformed endpoint constant by failing client creation.
        if (dohUrl == null) throw new IllegalStateException("Invalid DoH endpoint");

        Dns dohDns = new DnsOverHttps.Builder()
                .client(bootstrapClient)
                .url(dohUrl)
                .bootstrapDnsHosts(cloudflareBootstrapAddresses())
                .build();

        // Only DNS is customized; other settings keep OkHttp defaults.
        return new OkHttpClient.Builder()
                .dns(new FirstPartyDns(FIRST_PARTY_HOSTS, dohDns, Dns.SYSTEM))
                .build();
    }

    /** Static literals avoid resolving the DoH endpoint itself through system DNS. */
    private static List<InetAddress> cloudflareBootstrapAddresses() {
        try {
            return Arrays.asList(
                    InetAddress.getByAddress(new byte[]{1, 1, 1, 1}),
                    InetAddress.getByAddress(new byte[]{1, 0, 0, 1})
            );
        } catch (UnknownHostException impossible) {
            // Four-byte arrays are valid IPv4 addresses, so this branch is not expected to run.
            throw new AssertionError(impossible);
        }
    }
}
