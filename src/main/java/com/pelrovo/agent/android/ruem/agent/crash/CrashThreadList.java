/*
 * Constructor ignores the given thread list and the class stores nothing.
 */
package com.pelrovo.agent.android.ruem.agent.crash;

import java.util.List;

public class CrashThreadList {
    public CrashThreadList(List<Object> threads) { }
}
