/*
 * Declares an empty marker interface with no methods.
 */
package com.pelrovo.agent.android.ruem.agent;

public interface Action {
}
