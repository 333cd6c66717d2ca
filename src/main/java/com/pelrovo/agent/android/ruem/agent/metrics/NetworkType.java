package com.pelrovo.agent.android.ruem.agent.metrics;

/**
 * The kind of network the device is on.
 */
public enum NetworkType {
    OFFLINE("offline"),
    WIFI("wifi"),
    MOBILE("mobile"),
    LAN("lan"),
    OTHER("other");

    private final String typeName;

    NetworkType(String typeName) {
        this.typeName = typeName;
    }

    /** The name the collector knows the kind by. */
    public String getTypeName() {
        return typeName;
    }
}
