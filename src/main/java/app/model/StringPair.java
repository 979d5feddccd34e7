/*
 * Mutable holder of two public strings, a key and a value.
 */
package app.model;

public class StringPair {
    public String key, value;
}
