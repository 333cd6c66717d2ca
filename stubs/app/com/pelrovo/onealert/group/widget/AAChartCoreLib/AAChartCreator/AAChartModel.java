/*
 * Unlike the library's model, whose aa_toAAOptions builds nested chart options, this keeps each
 * setting flat under its setter's name, and series stores each element's own option map, not a
 * copy.
 */
package com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator;

import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel.AAOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AAChartCore chart library's chart model: the chart's settings and series as
 * plain values (see AAOptions).
 */
public class AAChartModel {
    private final Map<String, Object> options = new LinkedHashMap<>();

    private AAChartModel set(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public AAChartModel chartType(String chartType) {
        return set("chartType", chartType);
    }

    public AAChartModel title(String title) {
        return set("title", title);
    }

    public AAChartModel backgroundColor(Object color) {
        return set("backgroundColor", color);
    }

    public AAChartModel colorsTheme(Object[] colors) {
        return set("colorsTheme", colors);
    }

    public AAChartModel categories(String[] categories) {
        return set("categories", categories);
    }

    public AAChartModel dataLabelsEnabled(Boolean enabled) {
        return set("dataLabelsEnabled", enabled);
    }

    public AAChartModel legendEnabled(Boolean enabled) {
        return set("legendEnabled", enabled);
    }

    public AAChartModel markerRadius(Float radius) {
        return set("markerRadius", radius);
    }

    public AAChartModel stacking(String stacking) {
        return set("stacking", stacking);
    }

    public AAChartModel xAxisVisible(Boolean visible) {
        return set("xAxisVisible", visible);
    }

    public AAChartModel yAxisVisible(Boolean visible) {
        return set("yAxisVisible", visible);
    }

    public AAChartModel yAxisTitle(String title) {
        return set("yAxisTitle", title);
    }

    public AAChartModel yAxisLineWidth(Float width) {
        return set("yAxisLineWidth", width);
    }

    public AAChartModel yAxisGridLineWidth(Float width) {
        return set("yAxisGridLineWidth", width);
    }

    public AAChartModel series(AASeriesElement[] series) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (AASeriesElement element : series) {
            list.add(element.options);
        }
        return set("series", list);
    }

    public AAOptions aa_toAAOptions() {
        return new AAOptions(options);
    }
}
