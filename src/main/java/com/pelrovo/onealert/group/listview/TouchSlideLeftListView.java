package com.pelrovo.onealert.group.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of the pull-to-refresh lists.
 */
public class TouchSlideLeftListView extends ListView {

    public TouchSlideLeftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
