/*
 * Declares a single no-argument change notification.
 */
package compat;

/** Target of a StateReceiver of any kind other than 0 and 1: told of every broadcast it gets. */
public interface ResultCallback {
    void onChange();
}
