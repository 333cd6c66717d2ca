/*
 * A full-area overlay holding an image, a progress spinner and a text. setState switches it among
 * four states by choosing which child shows and which text it carries. The layout takes its own
 * taps and passes them to a listener set from outside, except while the loading state shows.
 */
package com.pelrovo.onealert.group.base.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovo.onealert.R;

/**
 * The layer over a list that tells its state: 1 network error, 2 loading, 3 no data, 4 hidden.
 * A tap on it (but while loading) goes to the layout click listener, which retries.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private final ImageView img;
    private final ProgressBar animProgress;
    private final TextView tv;
    /**
     * Holds the last value given to setState; onClick reads it to drop taps during loading.
     */
    private int mErrorState;
    private OnClickListener listener;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_error_layout, this);
        img = (ImageView) view.findViewById(R.id.img_error_layout);
        animProgress = (ProgressBar) view.findViewById(R.id.animProgress);
        tv = (TextView) view.findViewById(R.id.tv_error_layout);
        setOnClickListener(this);
        // setState makes the layout visible for any state but HIDE_LAYOUT, so the visibility from
        // the XML is saved first and restored afterwards. A layout declared gone therefore stays
        // gone, but already shows the spinner once made visible.
        int visibility = getVisibility(); // as the layout gives it
        setState(NETWORK_LOADING);
        setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while loading and whenever no listener is set.
        if (mErrorState != NETWORK_LOADING && listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public int getErrorState() {
        return mErrorState;
    }

    public void setErrorImage(int imgResource) {
        img.setImageResource(imgResource);
    }

    public void setState(int state) {
        mErrorState = state;
        // Any state other than HIDE_LAYOUT makes the whole layout visible, including a value
        // outside 1–4.
        setVisibility(state == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
        animProgress.setVisibility(state == NETWORK_LOADING ? View.VISIBLE : View.GONE);
        img.setVisibility(state == NETWORK_ERROR || state == NODATA ? View.VISIBLE : View.GONE);
        // Only the error state resets the image. NODATA keeps whatever image was set last, so
        // callers set it afterwards, as BaseListFragment does with setErrorImage. HIDE_LAYOUT or
        // an unknown state leaves the previous text.
        if (state == NETWORK_ERROR) {
            img.setImageResource(R.drawable.icon_nodate);
            tv.setText(R.string.error_view_network_error_click_to_refresh);
        } else if (state == NETWORK_LOADING) {
            tv.setText(R.string.error_view_loading);
        } else if (state == NODATA) {
            tv.setText(R.string.error_view_no_data);
        }
    }
}
