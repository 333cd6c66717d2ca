/*
 * Holds the default name for the app start action and two package-private enums: the hooked
 * network methods, and the stages a request passes through before and after execution.
 */
package com.pelrovo.agent.android.ruem.callback;

/**
 * Some Constants Callback required.
 *
 */

public final class CallbackConstants {
    public static String appStartName = "app start";

    enum HookedMethod {
        getInputStream,
        getOutputStream,
        getResponseCode,
        execute,
        cancel,
        enqueue,
        connect,
        disconnect,
        write,
        read,
        readLine,
        dns
    }

    enum RequestState {
        PRE_EXEC,
        POST_EXEC_OK,
        POST_EXEC_ERR,
        POST_EXEC_FINALIZE
    }

}
