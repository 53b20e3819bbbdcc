/*
 * Describes one image as a path plus candidate host domains, filled from JSON by Gson field names,
 * and decides whether it is loadable. Two static settings written by enableQuicImage and shared by
 * all instances steer this: the QUIC switch picks which scheme list findValidScheme searches, and
 * the host filter decides which domain findValidDomain accepts. isValidResource calls
 * findValidDomain once and caches the answer per instance.
 */
package com.bi.baseapi.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class ImageResource implements Serializable {

    @Keep
    public static class Domain implements Serializable {
        @SerializedName("host")
        public String host;
        @SerializedName("protocol")
        public List<String> protocols;
        @SerializedName("append")
        public String append;
        @SerializedName("size")
        public List<Integer> size;

        private static final String QUIC = "quic";
        private static final String HTTP = "http";
        private static final String HTTPS = "https";

        /**
         * Order is preference: with QUIC enabled a listed quic protocol beats http and https; the
         * second list drops quic so it is never chosen.
         */
        private static final String[] QUIC_VALID_SCHEMES = new String[]{
                Domain.QUIC,
                Domain.HTTP,
                Domain.HTTPS
        };

        private static final String[] QUIC_INVALID_SCHEMES = new String[]{
                Domain.HTTP,
                Domain.HTTPS
        };

        public String findValidScheme() {
            if (protocols != null && !protocols.isEmpty()) {
                final String[] schemes = sEnableQuicImage ? QUIC_VALID_SCHEMES : QUIC_INVALID_SCHEMES;

                // The scheme list drives the outer loop, so preference beats list order: protocols
                // [https, QUIC] give quic when enabled and https when not; [ftp] or an empty list
                // falls through to http.
                for (String scheme : schemes) {
                    for (String protocol : protocols) {
                        if (scheme.equalsIgnoreCase(protocol)) {
                            return scheme;
                        }
                    }
                }
            }

            return HTTP;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof Domain)) {
                return false;
            }

            Domain that = (Domain) obj;
            return TextUtils.equals(this.host, that.host)
                    && collectionEqual(this.protocols, that.protocols)
                    && TextUtils.equals(this.append, that.append)
                    && collectionEqual(this.size, that.size);
        }

        @Override
        public String toString() {
            return "Domain{" +
                    "host='" + host + '\'' +
                    ", protocols=" + protocols +
                    ", append='" + append + '\'' +
                    ", size=" + size +
                    '}';
        }
    }

    public static final String BITMAP_SCALE_SIZE = "bitmap_scale_size";
    private static String TAG = "ImageResource";

    private static String sHostDomain = "img-cdn.example";
    private static boolean sEnableQuicImage = false;

    /**
     * 是否开启 HTTP/3 图片资源，以及筛选 Host
     *
     * @param enable 是否使用 QUIC HTTP/3 协议
     * @param host   筛选 Host
     */
    public static void enableQuicImage(boolean enable, String host) {
        // Instances that already cached isValidResource keep their old answer after this call.
        ImageResource.sEnableQuicImage = enable;
        ImageResource.sHostDomain = host;

        KLog.c("ImageResourceLoader", "EnableQuicImage: %s Host:%s", enable, host);
    }

    @SerializedName("path")
    public String path;
    @SerializedName("domain")
    public List<Domain> domains;

    /**
     * Null means not yet computed; afterwards it holds the first result for the object's life.
     */
    private Boolean isValidResource = null;

    public boolean isValidResource() {
        if (isValidResource == null) {
            isValidResource = false;

            // Checking domains for null first matters because findValidDomain iterates its
            // argument and a null list would throw.
            if (!TextUtils.isEmpty(path) && domains != null && findValidDomain(domains) != null) {
                isValidResource = true;
            }
        }

        return isValidResource;
    }

    /**
     * Returns the first domain with a non-empty host and at least one protocol that passes the
     * host filter, or null; a null element in the list throws NullPointerException.
     */
    public Domain findValidDomain(List<Domain> domains) {
        for (Domain domain : domains) {
            if (TextUtils.isEmpty(domain.host)) {
                continue;
            }

            if (domain.protocols == null || domain.protocols.size() <= 0) {
                continue;
            }

            // An empty filter accepts the first usable domain; otherwise the host need only
            // contain the filter as a substring, so a subdomain of it matches.
            if (TextUtils.isEmpty(sHostDomain)) {
                return domain;
            } else if (domain.host.contains(sHostDomain)) {
                return domain;
            }
        }

        return null;
    }

    private static <T> boolean collectionEqual(Collection<T> a, Collection<T> b) {
        // Two nulls count as equal, null against a collection does not; otherwise the collections'
        // own equals decides.
        return (a == null) ? (b == null) : a.equals(b);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ImageResource)) {
            return false;
        }

        ImageResource that = (ImageResource) obj;
        return TextUtils.equals(this.path, that.path)
                && collectionEqual(this.domains, that.domains);
    }

    @Override
    public String toString() {
        // Concatenating domains iterates the lists, so a change during printing can throw; an
        // empty string is returned instead.
        try {
            return "ImageResource{" +
                    "path='" + path + '\'' +
                    ", domains=" + domains +
                    ", isValidResource=" + isValidResource +
                    '}';
        } catch (ConcurrentModificationException e) {
            return "";
        }
    }
}
