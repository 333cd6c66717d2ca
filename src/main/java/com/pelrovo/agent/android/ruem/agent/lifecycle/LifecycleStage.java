/*
 * Names the application and activity lifecycle callbacks as plain enum constants that carry no
 * fields or behaviour.
 */
package com.pelrovo.agent.android.ruem.agent.lifecycle;

public enum LifecycleStage {
    onApplicationCreate,
    onApplicationPostCreate,
    onActivityCreate,
    onActivityPostCreate,
    onActivityStart,
    onActivityRestart,
    onActivityResume,
    onActivityPostResume,
    onActivityPause,
    onActivityStop,
    onActivityDestroy
}
