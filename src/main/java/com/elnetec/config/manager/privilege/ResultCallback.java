/*
 * Single-method callback that hands a RootStatus to its receiver.
 */
package com.elnetec.config.manager.privilege;

/**
 * Callback that receives a {@link RootStatus}.
 */
public interface ResultCallback {
        void onResult(RootStatus status);
}
