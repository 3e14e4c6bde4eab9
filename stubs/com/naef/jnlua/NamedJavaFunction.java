/* Stand-in for the Corona engine's Lua API (JNLua): a Java function registered under a name. */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
