/*
 * A chart marker popup that looks up four text views in its layout. On each highlight it writes
 * the highlighted entry's attached data object into the time view.
 */
package com.pelrovo.onealert.group.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.pelrovo.onealert.R;

public class CustomMarkerView extends MarkerView {

    TextView tv_time;
    TextView  tv_sjsl;
    TextView tv_gjsl;
    TextView tv_zgjsl;
    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_time  = (TextView) findViewById(R.id.tv_time);
        tv_sjsl  = (TextView) findViewById(R.id.tv_sjsl);
        tv_gjsl  = (TextView) findViewById(R.id.tv_gjsl);
        tv_zgjsl  = (TextView) findViewById(R.id.tv_zgjsl);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // String concatenation turns a null data object into the text "null" rather than throwing.
        tv_time.setText(e.getData()+"");
    }
}
