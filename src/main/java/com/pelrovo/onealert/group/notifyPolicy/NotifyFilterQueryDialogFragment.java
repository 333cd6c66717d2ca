/*
 * Bottom-anchored filter picker with three button groups: four buttons choosing one status, five
 * choosing one eventType, and thirteen toggling entries of a comma-separated notifyType list.
 * onCreate reads starting values from the arguments; onCreateView binds the buttons, gives each
 * group its listener and paints the starting selection. Each tap updates that group's string
 * field, repaints the group from it, then applyFilter sends all three values to the target
 * fragment found in onAttach, so results refresh per tap while the dialog stays open. The string
 * fields hold the selection; button colour is read back only to decide whether a single-choice tap
 * deselects.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotifyFilterQueryDialogFragment extends RxDialogFragment{

    /**
     * The target fragment cast in onAttach; it stays null when no target was set, and then
     * applyFilter sends nothing.
     */
    private NotifyFilterDialogListener mListener;

    /**
     * button1 to button4 form the status group, button5 to button9 the eventType group and
     * button01 to button13 the notifyType group, as wired in onCreateView.
     */
    @BindView(R.id.button1)
    Button button1;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.button3)
    Button button3;
    @BindView(R.id.button4)
    Button button4;
    @BindView(R.id.button5)
    Button button5;
    @BindView(R.id.button6)
    Button button6;
    @BindView(R.id.button7)
    Button button7;
    @BindView(R.id.button8)
    Button button8;
    @BindView(R.id.button9)
    Button button9;
    @BindView(R.id.button01)
    Button button01;
    @BindView(R.id.button02)
    Button button02;
    @BindView(R.id.button03)
    Button button03;
    @BindView(R.id.button04)
    Button button04;
    @BindView(R.id.button05)
    Button button05;
    @BindView(R.id.button06)
    Button button06;
    @BindView(R.id.button07)
    Button button07;
    @BindView(R.id.button08)
    Button button08;
    @BindView(R.id.button09)
    Button button09;
    @BindView(R.id.button10)
    Button button10;
    @BindView(R.id.button11)
    Button button11;
    @BindView(R.id.button12)
    Button button12;
    @BindView(R.id.button13)
    Button button13;

    /**
     * The Bundle becomes the fragment arguments, read back in onCreate.
     */
    public static NotifyFilterQueryDialogFragment newInstance(Bundle args, boolean ignored) {
        NotifyFilterQueryDialogFragment fragment = new NotifyFilterQueryDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString yields null for an absent key and the caller may store nulls, so each
        // field can become null here; the paint methods and setGroupClickValue3 handle null.
        Bundle args = this.getArguments();
        if (args != null) {
            eventType = args.getString("eventType");
            status = args.getString("status");
            notifyType = args.getString("notifyType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_query_dialog, container, false);

        // ButterKnife.bind fills the @BindView fields through
        // NotifyFilterQueryDialogFragment_ViewBinding, so no button may be touched before this
        // call.
        ButterKnife.bind(this, view);


        button1.setOnClickListener(clickListener1);
        button2.setOnClickListener(clickListener1);
        button3.setOnClickListener(clickListener1);
        button4.setOnClickListener(clickListener1);
        button5.setOnClickListener(clickListener2);
        button6.setOnClickListener(clickListener2);
        button7.setOnClickListener(clickListener2);
        button8.setOnClickListener(clickListener2);
        button9.setOnClickListener(clickListener2);
        button01.setOnClickListener(clickListener3);
        button02.setOnClickListener(clickListener3);
        button03.setOnClickListener(clickListener3);
        button04.setOnClickListener(clickListener3);
        button05.setOnClickListener(clickListener3);
        button06.setOnClickListener(clickListener3);
        button07.setOnClickListener(clickListener3);
        button08.setOnClickListener(clickListener3);
        button09.setOnClickListener(clickListener3);
        button10.setOnClickListener(clickListener3);
        button11.setOnClickListener(clickListener3);
        button12.setOnClickListener(clickListener3);
        button13.setOnClickListener(clickListener3);

        //初始化按钮状态
        setGroupClickStatus1();
        setGroupClickStatus2();
        setGroupClickStatus3();

        return view;
    }

    /**
     * Current choice per group, empty meaning none; notifyType holds the tags of the selected
     * buttons joined by commas, such as "a,b" for two selections.
     */
    String notifyType = "";
    String eventType = "";
    String status = "";

    /**
     * Each group listener first updates its field and repaints, then reports the full filter, so
     * the target receives exactly the state just shown.
     */
    View.OnClickListener clickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setGroupClickValue1(v);
            applyFilter();
        }
    };

    View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setGroupClickValue2(v);
            applyFilter();
        }
    };


    View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setGroupClickValue3(v);
            applyFilter();
        }
    };

    /**
     * Single-choice toggle for status: tapping the highlighted button clears status, tapping any
     * other sets its code. With status "1", a tap on button3 gives "2" and the repaint removes
     * button2's highlight.
     */
    private void setGroupClickValue1(View v) {
        Button btn = ((Button) v);
        // The text colour set by setGroupClickStatus1 doubles as the selected flag, so the colour
        // values there and here must stay identical.
        if (btn.getCurrentTextColor() == 0xFF357EFF) {
            btn.setBackgroundResource(R.drawable.shape_ic_gray_border);
            btn.setTextColor(0xFF16171A);
            btn.setTag("");
            status = "";
        } else {
            v.setTag("check");
            if (v.equals(button1)) {
                status = "0";
            } else if (v.equals(button2)) {
                status = "1";
            } else if (v.equals(button3)) {
                status = "2";
            } else if (v.equals(button4)) {
                status = "3";
            }
        }
        setGroupClickStatus1();
    }

    /**
     * Paints the status group from the field alone: all four go grey, then at most the one
     * matching status is highlighted; null, empty or unknown values leave all grey.
     */
    private void setGroupClickStatus1() {
        initButton1();
        if (status != null && status != "") {
            if (status.equals("0")) {
                button1.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button1.setTextColor(0xFF357EFF);
            } else if (status.equals("1")) {
                button2.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button2.setTextColor(0xFF357EFF);
            } else if (status.equals("2")) {
                button3.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button3.setTextColor(0xFF357EFF);
            } else if (status.equals("3")) {
                button4.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button4.setTextColor(0xFF357EFF);
            }
        }
    }

    /**
     * Same toggle as setGroupClickValue1 for eventType, mapping button5 to button9 onto trigger,
     * ack, resolve, upgrade and deliver.
     */
    private void setGroupClickValue2(View v) {
        Button btn = ((Button) v);
        if (btn.getCurrentTextColor() == 0xFF357EFF) {
            btn.setBackgroundResource(R.drawable.shape_ic_gray_border);
            btn.setTextColor(0xFF16171A);
            btn.setTag("");
            eventType = "";
        } else {
            v.setTag("check");
            if (v.equals(button5)) {
                eventType = "trigger";
            } else if (v.equals(button6)) {
                eventType = "ack";
            } else if (v.equals(button7)) {
                eventType = "resolve";
            } else if (v.equals(button8)) {
                eventType = "upgrade";
            } else if (v.equals(button9)) {
                eventType = "deliver";
            }
        }
        setGroupClickStatus2();
    }

    /**
     * Mirrors setGroupClickStatus1 for the five eventType buttons.
     */
    private void setGroupClickStatus2() {
        initButton2();
        if (eventType != null && eventType != "") {
            if (eventType.equals("trigger")) {
                button5.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button5.setTextColor(0xFF357EFF);
            } else if (eventType.equals("ack")) {
                button6.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button6.setTextColor(0xFF357EFF);
            } else if (eventType.equals("resolve")) {
                button7.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button7.setTextColor(0xFF357EFF);
            } else if (eventType.equals("upgrade")) {
                button8.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button8.setTextColor(0xFF357EFF);
            } else if (eventType.equals("deliver")) {
                button9.setBackgroundResource(R.drawable.shape_ic_blue_border);
                button9.setTextColor(0xFF357EFF);
            }
        }
    }


    /**
     * Multi-choice toggle where a button's tag is its notifyType value: the string is split into a
     * set, the tag is removed if notifyType contains it and added otherwise, then the set is
     * joined back. "a,b" with a tap on tag b gives "a"; "" with a tap on tag c splits to [""],
     * adds c, drops the blank and gives "c".
     */
    private void setGroupClickValue3(View v) {
        Button btn = ((Button) v);
        if (notifyType == null) {
            notifyType = "";
        }

        Set<String> set = new HashSet<String>(Arrays.asList(notifyType.split(",")));
        if (notifyType.contains(btn.getTag().toString())) {
            set.remove(btn.getTag().toString());
        } else {
            set.add(btn.getTag().toString());
        }

        // Splitting an empty notifyType yields one empty element, which would otherwise be joined
        // in as a stray comma.
        if (set.contains("")) {
            set.remove("");
        }
        // HashSet order decides the joined order, so values need not appear in the order they were
        // tapped.
        notifyType = String.join(",", set);
        setGroupClickStatus3();
    }

    /**
     * Resets all thirteen buttons to grey, then highlights each whose tag equals one of the
     * comma-separated values; values with no matching tag change nothing.
     */
    private void setGroupClickStatus3() {
        List<Button> buttons = Arrays.asList(button01, button02, button03, button04,
                button05, button06, button07, button08, button09, button10,
                button11, button12, button13);

        for(Button btn : buttons)
        {
            btn.setBackgroundResource(R.drawable.shape_ic_gray_border);
            btn.setTextColor(0xFF16171A);
        }

        if (notifyType != null && notifyType != "") {
            Set<String> notifyTypeList = new HashSet<String>(Arrays.asList(notifyType.split(",")));
            for (String nt : notifyTypeList) {
                for(Button button : buttons) {
                    if (button.getTag().toString().equals(nt)) {
                        button.setBackgroundResource(R.drawable.shape_ic_blue_border);
                        button.setTextColor(0xFF357EFF);
                    }
                }
            }
        }
    }

    /**
     * Grey styling for the status buttons, applied before setGroupClickStatus1 highlights at most
     * one.
     */
    private void initButton1() {
        button1.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button1.setTextColor(0xFF16171A);
        button2.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button2.setTextColor(0xFF16171A);
        button3.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button3.setTextColor(0xFF16171A);
        button4.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button4.setTextColor(0xFF16171A);
    }

    private void initButton2() {
        button5.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button5.setTextColor(0xFF16171A);
        button6.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button6.setTextColor(0xFF16171A);
        button7.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button7.setTextColor(0xFF16171A);
        button8.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button8.setTextColor(0xFF16171A);
        button9.setBackgroundResource(R.drawable.shape_ic_gray_border);
        button9.setTextColor(0xFF16171A);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        // The window background is made fully transparent before the bottom, full-width,
        // wrap-height layout is applied.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();

        //设置dialog在底部
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A target that is not a NotifyFilterDialogListener fails here with a message naming it; a
        // missing target casts to null and leaves mListener null.
        try {
            mListener = (NotifyFilterDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement NotifyFilterDialogListener");
        }
    }

    /**
     * All three keys are sent every time, empty or null ones included, so the listener can replace
     * its whole filter map at once.
     */
    private void applyFilter() {
        Map<String,String> filterMap = new HashMap<>();
        filterMap.put("notifyType", notifyType);
        filterMap.put("eventType", eventType);
        filterMap.put("status", status);

        if (mListener != null) {
            mListener.onFilterApplied(filterMap);
        }
    }


}
