/* Stand-in for the Corona engine: work that a dispatcher runs with the runtime. */
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
