package com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AAChartCore chart library (a renderer, not rebuilt): a chart's options as
 * plain values, which AAChartView hands on as JSON and shows plainly.
 */
public class AAOptions {
    public final Map<String, Object> options = new LinkedHashMap<>();

    public AAOptions(Map<String, Object> options) {
        this.options.putAll(options);
    }

    public AAOptions tooltip(AATooltip tooltip) {
        options.put("tooltip", tooltip.options);
        return this;
    }
}
