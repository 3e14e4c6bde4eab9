/* Stand-in for the Corona engine: told of each runtime's lifecycle. */
package com.ansca.corona;

public interface CoronaRuntimeListener {
    /** The runtime is made, just before main.lua runs. */
    void onLoaded(CoronaRuntime runtime);

    /** main.lua has run. */
    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
