package com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AAChartCore chart library's tooltip options (see AAOptions).
 */
public class AATooltip {
    final Map<String, Object> options = new LinkedHashMap<>();

    public AATooltip useHTML(Boolean useHTML) {
        options.put("useHTML", useHTML);
        return this;
    }

    public AATooltip formatter(String formatter) {
        options.put("formatter", formatter);
        return this;
    }
}
