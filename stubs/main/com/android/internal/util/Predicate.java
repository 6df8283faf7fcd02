/*
 * Part of the host, not of the app: android-all 15 no longer has this framework interface, and
 * Fresco 0.8.1 needs it to start. A stand-in with the one method Fresco calls.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
