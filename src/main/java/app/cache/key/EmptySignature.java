/*
 * A singleton cache key that adds no bytes to a digest, so hashing it leaves the digest unchanged.
 */
package app.cache.key;

import java.security.MessageDigest;

import cache.CacheKey;

public final class EmptySignature implements CacheKey {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public void updateDigest(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
