/*
 * Unlike the library's view, which draws the chart, this reads only the title, the categories and
 * each series' name and data; chart type, colours, tooltip and labels change nothing.
 */
package com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel.AAOptions;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AAChartCore chart library's chart view (a renderer, not rebuilt): a WebView that
 * is handed the chart's options as JSON and shows them plainly, the title, categories and each
 * series' name with its data.
 */
public class AAChartView extends WebView {
    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        aa_drawChartWithChartOptions(chartModel.aa_toAAOptions());
    }

    @SuppressWarnings("unchecked")
    public void aa_drawChartWithChartOptions(AAOptions options) {
        Gson gson = new Gson();
        StringBuilder html = new StringBuilder("<html><body>");
        Object title = options.options.get("title");
        html.append("<h4>").append(title == null ? "" : Html.escapeHtml(title.toString())).append("</h4><table>");
        Object categories = options.options.get("categories");
        if (categories != null) {
            html.append("<tr><td></td><td>").append(Html.escapeHtml(gson.toJson(categories))).append("</td></tr>");
        }
        Object series = options.options.get("series");
        if (series != null) {
            for (Map<String, Object> element : (List<Map<String, Object>>) series) {
                html.append("<tr><td>").append(Html.escapeHtml(String.valueOf(element.get("name"))))
                        .append("</td><td>").append(Html.escapeHtml(gson.toJson(element.get("data")))).append("</td></tr>");
            }
        }
        html.append("</table></body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }
}
