/*
 * Plugged into OkHttp as its Dns. Hostnames are lower-cased with Locale.US before an exact match
 * against the set, so the set must hold lower-case names, and subdomains match only when listed
 * themselves.
 */
package com.telvavio.appkomikindonew.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Dns;

/**
 * Resolves first-party hosts through DNS-over-HTTPS, falling back to system DNS
 * when that lookup fails or returns nothing. Other hosts use system DNS.
 */
final class FirstPartyDns implements Dns {
    private final Set<String> firstPartyHosts;
    private final Dns dohDns;
    private final Dns systemDns;

    FirstPartyDns(Set<String> firstPartyHosts, Dns dohDns, Dns systemDns) {
        this.firstPartyHosts = firstPartyHosts;
        this.dohDns = dohDns;
        this.systemDns = systemDns;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A null hostname also takes this branch.
        if (!isFirstPartyHost(hostname)) {
            return systemDns.lookup(hostname);
        }

        try {
            List<InetAddress> addresses = dohDns.lookup(hostname);
            // A null or empty list from DoH counts as a failure, just like UnknownHostException.
            if (addresses != null && !addresses.isEmpty()) return addresses;
        } catch (UnknownHostException ignored) {
            // Fall back to system DNS.
        }
        // Exceptions from system DNS propagate to OkHttp unchanged.
        return systemDns.lookup(hostname);
    }

    private boolean isFirstPartyHost(String hostname) {
        return hostname != null && firstPartyHosts.contains(hostname.toLowerCase(Locale.US));
    }
}
