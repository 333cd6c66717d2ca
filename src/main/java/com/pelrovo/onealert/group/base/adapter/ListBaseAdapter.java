/*
 * A base for list adapters that add one footer row after the data rows. Subclasses draw the data
 * rows in getRealView. getCount adds the footer only when hasFooterView is true and the state is
 * one of the four footer states, and in that case getView returns the footer for the last
 * position. It reuses one inflated footer view and sets that view's progress bar and text from the
 * state. Callers change the state with setState and change the data with addData, setData,
 * removeItem or clear, which notify the list.
 */
package com.pelrovo.onealert.group.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovo.onealert.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: the rows of mDatas, and below them a footer that shows the list's
 * state (0 empty, 1 more to load, 2 all loaded, 5 network error; 3 no data and 7 done show none).
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    public static final int STATE_EMPTY_ITEM = 0;
    public static final int STATE_LOAD_MORE = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_NETWORK_ERROR = 5;

    protected List<T> mDatas = new ArrayList<T>();
    /**
     * Starts at STATE_LOAD_MORE, so a new adapter shows a loading footer even with no data; any
     * value other than 0, 1, 2 or 5 hides the footer.
     */
    protected int state = STATE_LOAD_MORE;
    protected int loadmoreText = R.string.error_view_loading;
    protected int loadFinishText = R.string.error_view_load_finish;
    protected int noDateText = R.string.error_view_no_data;
    /**
     * Inflated the first time the footer is drawn and reused after that; until then it is null and
     * setFooterViewLoading does nothing.
     */
    private View mFooterView;

    protected abstract View getRealView(int position, View convertView, ViewGroup parent);

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean hasFooterView() {
        return true;
    }

    private boolean showsFooter() {
        return hasFooterView() && (state == STATE_EMPTY_ITEM || state == STATE_LOAD_MORE
                || state == STATE_NO_MORE || state == STATE_NETWORK_ERROR);
    }

    public int getDataSize() {
        return mDatas.size();
    }

    /** The rows with the extra one (the footer, or a title row where an adapter counts it). */
    public int getDataSizePlus() {
        // Counts the extra row whatever the state: 10 rows with a footer give 11.
        return hasFooterView() ? getDataSize() + 1 : getDataSize();
    }

    @Override
    public int getCount() {
        // With 10 rows, state 3 gives a count of 10, while state 1 gives 11.
        return showsFooter() ? getDataSizePlus() : getDataSize();
    }

    @Override
    public Object getItem(int position) {
        // The footer's position yields null instead of throwing.
        return position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getData() {
        return mDatas;
    }

    public void addData(List<T> data) {
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        // Clears and then notifies once, through addData.
        mDatas.clear();
        addData(data);
    }

    public void removeItem(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterViewLoading() {
        if (mFooterView != null) {
            mFooterView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            ((TextView) mFooterView.findViewById(R.id.text)).setText(loadmoreText);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 10 rows in state 1 the count is 11, so positions 0 to 9 go to getRealView and
        // position 10 gets the footer. A convertView that is the footer is not passed on, so a
        // subclass is not handed the footer to reuse as a data row.
        if (position < getCount() - 1 || position < getDataSize() || !showsFooter()) {
            return getRealView(position, convertView == mFooterView ? null : convertView, parent);
        }
        if (mFooterView == null) {
            // Inflated with no parent, so the list does not supply layout params to the footer's
            // root.
            mFooterView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_footer, null);
        }
        ProgressBar progress = (ProgressBar) mFooterView.findViewById(R.id.progressbar);
        TextView text = (TextView) mFooterView.findViewById(R.id.text);
        progress.setVisibility(state == STATE_LOAD_MORE ? View.VISIBLE : View.GONE);
        if (state == STATE_LOAD_MORE) {
            text.setText(loadmoreText);
        } else if (state == STATE_NO_MORE) {
            text.setText(loadFinishText);
        } else if (state == STATE_EMPTY_ITEM) {
            text.setText(noDateText);
        } else {
            // Reached by STATE_NETWORK_ERROR, the only other state that shows the footer.
            text.setText(R.string.error_view_network_error);
        }
        return mFooterView;
    }
}
