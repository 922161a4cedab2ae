/*
 * Holds decoding settings that are fixed once built: DecodeOptions copies every field from a
 * Builder at construction, so later changes to the builder do not reach an options object already
 * made. The Builder starts with retryCount 0, sampleSize 1, and debug and verbose false; enabled
 * starts false and transform null by Java defaults.
 */
package options;

import n3.o_2;

public final class DecodeOptions {
    public final boolean enabled;
    public final boolean debug;
    public final boolean verbose;
    public final int retryCount;
    public final int sampleSize;
    public final o_2 transform;

    public DecodeOptions(Builder builder) {
        this.enabled = builder.enabled;
        this.retryCount = builder.retryCount;
        this.debug = builder.debug;
        this.sampleSize = builder.sampleSize;
        this.transform = builder.transform;
        this.verbose = builder.verbose;
    }

    /**
     * Fields are public and set directly before the builder is passed to the DecodeOptions
     * constructor; nothing checks their values.
     */
    public static final class Builder {
        public boolean enabled;
        public int retryCount;
        public boolean debug;
        public int sampleSize;
        public o_2 transform;
        public boolean verbose;

        public Builder() {
            this.retryCount = 0;
            this.debug = false;
            // A sample size of 1 is the starting value; a builder that is not changed keeps it.
            this.sampleSize = 1;
            this.verbose = false;
        }
    }
}
