/*
 * Callback that reports a progress count together with the total it counts toward.
 */
package com.ixvirex.anpweather.library.connection;

public interface ProgressUpdateListener {
    void progressUpdate(int progress, int totales);
}
