package com.pelrovo.onealert.group.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down choice: it shows titles, and a choice sets the text to its title and the selection
 * value to the value at the same place. A tap opens the list.
 */
public class BetterSpinner extends AutoCompleteTextView implements AdapterView.OnItemClickListener {
    public interface Callback {
        void onCall(String text);
    }

    public Callback callback;
    /** The row this spinner shows, where a list reuses it. */
    public int mPosition;
    /** The layout of a drop-down item (a TextView); 0 for the platform's. */
    public int resource;
    /** Several choices: each choice adds or removes its title in the text, joined by "、". */
    public boolean isSelect;
    private List<String> mValues = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private String mSelectionValue = "";
    private AdapterView.OnItemClickListener mItemClickListener;
    private boolean mOwnClick;
    private final Drawable mUnderline;

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUnderline = getBackground();
        setKeyListener(null);
        setFocusable(false);
        setThreshold(0);
        super.setOnItemClickListener(this);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /** A tap opens or closes the list, unless the owner handles the tap itself. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOwnClick = listener != null;
        super.setOnClickListener(listener);
    }

    @Override
    public boolean performClick() {
        if (!mOwnClick) {
            if (isPopupShowing()) {
                dismissDropDown();
            } else {
                showDropDown();
            }
        }
        return super.performClick();
    }

    /** The list offers every choice, whatever the text shows. */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }

    /** The choice's text is set in onItemClick. */
    @Override
    protected void replaceText(CharSequence text) {
    }

    /** The titles to show, each its own value. */
    public void setTitles(List<String> titles) {
        setData(titles, titles);
    }

    public void setData(List<String> values, List<String> titles) {
        mValues = new ArrayList<>(values);
        mTitles = new ArrayList<>(titles);
        setAdapter(new ArrayAdapter<>(getContext(), resource != 0 ? resource : android.R.layout.simple_dropdown_item_1line, mTitles));
    }

    public String getSelectionValue() {
        return mSelectionValue;
    }

    /** Selects the value and shows its title; a value not in the list is shown as it is. */
    public void setSelectionValue(String value) {
        mSelectionValue = value == null ? "" : value;
        int index = mValues.indexOf(mSelectionValue);
        setText(index >= 0 ? mTitles.get(index) : mSelectionValue, false);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectionValue = mValues.get(position);
        if (isSelect) {
            List<String> chosen = new ArrayList<>();
            for (String title : getText().toString().split("、")) {
                if (mTitles.contains(title)) {
                    chosen.add(title);
                }
            }
            if (!chosen.remove(mTitles.get(position))) {
                chosen.add(mTitles.get(position));
            }
            setText(android.text.TextUtils.join("、", chosen), false);
        } else {
            setText(mTitles.get(position), false);
        }
        if (callback != null) {
            callback.onCall(mTitles.get(position));
        }
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setHideUnderline(boolean hide) {
        if (hide && getBackground() == mUnderline) {
            setBackground(null);
        }
    }

    public void changeRightIcon(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }
}
