/*
 * Only recorded: AAChartView shows none of these labels.
 */
package com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AAChartCore chart library's data label options (see AAOptions).
 */
public class AADataLabels {
    final Map<String, Object> options = new LinkedHashMap<>();

    public AADataLabels enabled(Boolean enabled) {
        options.put("enabled", enabled);
        return this;
    }

    public AADataLabels useHTML(Boolean useHTML) {
        options.put("useHTML", useHTML);
        return this;
    }

    public AADataLabels distance(Float distance) {
        options.put("distance", distance);
        return this;
    }

    public AADataLabels format(String format) {
        options.put("format", format);
        return this;
    }
}
