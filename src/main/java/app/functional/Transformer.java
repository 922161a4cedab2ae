/*
 * Declares one operation that turns a value, under given options, into a resulting value.
 */
package app.functional;

import options.Options;

import values.Value;

public interface Transformer {

    Value apply(Value value, Options options);

}
