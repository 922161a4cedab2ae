/*
 * Wraps any object as a cache key whose digest bytes, equality and hash code all come from the
 * wrapped object.
 */
package app.cache.key;

import java.security.MessageDigest;

import cache.CacheKey;

import jobs.JobRunner;

public final class ObjectKey implements CacheKey {
    public final Object object;

    public ObjectKey(Object object) {
        JobRunner.checkNotNull(object);
        this.object = object;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Only the object's toString text, encoded in CacheKey.CHARSET, feeds the digest, so two
        // objects with the same text give the same digest even when equals says they differ.
        messageDigest.update(this.object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) o).object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
