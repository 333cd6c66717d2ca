/*
 * Values are only recorded; AAChartView shows just name and data.
 */
package com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AAChartCore chart library's series: a name and its data (see AAOptions).
 */
public class AASeriesElement {
    public final Map<String, Object> options = new LinkedHashMap<>();

    public AASeriesElement name(String name) {
        options.put("name", name);
        return this;
    }

    public AASeriesElement color(String color) {
        options.put("color", color);
        return this;
    }

    public AASeriesElement lineWidth(Float lineWidth) {
        options.put("lineWidth", lineWidth);
        return this;
    }

    public AASeriesElement threshold(Float threshold) {
        options.put("threshold", threshold);
        return this;
    }

    public AASeriesElement data(Object[] data) {
        options.put("data", data);
        return this;
    }
}
