/*
 * A pie shows only its name and data; AAChartView ignores the rest.
 */
package com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel;

import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;

/**
 * Stand-in for the AAChartCore chart library's pie series (see AAOptions).
 */
public class AAPie extends AASeriesElement {

    @Override
    public AAPie name(String name) {
        super.name(name);
        return this;
    }

    @Override
    public AAPie data(Object[] data) {
        super.data(data);
        return this;
    }

    public AAPie innerSize(String innerSize) {
        options.put("innerSize", innerSize);
        return this;
    }

    public AAPie size(Float size) {
        options.put("size", size);
        return this;
    }

    public AAPie dataLabels(AADataLabels dataLabels) {
        options.put("dataLabels", dataLabels.options);
        return this;
    }
}
