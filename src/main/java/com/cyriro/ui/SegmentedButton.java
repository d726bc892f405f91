/*
 * Lays out buttons in a row with equal widths, numbers them by their order of addition, and
 * colours the pushed one red on white while the rest are white on red. A tap first pushes the
 * button and then tells the listener its index. selectedIndex persists across addButtons calls,
 * and clearButtons resets it.
 */
package com.cyriro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyriro.R;

/**
 * A row of push buttons of which one is pushed at a time; the pushed one is drawn in the other
 * colours.
 */
public class SegmentedButton extends LinearLayout {
    /**
     * -1 means no button is pushed; every button then gets the unpushed colours.
     */
    private int selectedIndex = -1;
    private OnClickListenerSegmentedButton listener;

    public interface OnClickListenerSegmentedButton {
        void onClick(int index);
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearButtons() {
        removeAllViews();
        selectedIndex = -1;
    }

    public void addButtons(String... titles) {
        for (String title : titles) {
            // Taken before addView, so the indices continue across calls; for example, adding two
            // buttons after three gives them indices 3 and 4.
            final int index = getChildCount();
            Button button = new Button(getContext());
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The push happens before the listener runs, so getSelectedButtonIndex already
                    // returns this index inside the callback.
                    setPushedButtonIndex(index);
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });
            // A width of 0 with weight 1 gives each button an equal share of the row.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Re-applies the current selection so the new buttons also get the right colours.
        setPushedButtonIndex(selectedIndex);
    }

    /**
     * An index outside 0 to childCount-1 leaves every button drawn as unpushed, but it is still
     * stored.
     */
    public void setPushedButtonIndex(int index) {
        selectedIndex = index;
        int red = getResources().getColor(R.color.red);
        int white = getResources().getColor(R.color.white);
        for (int i = 0; i < getChildCount(); i++) {
            Button button = (Button) getChildAt(i);
            button.setBackgroundColor(i == index ? red : white);
            button.setTextColor(i == index ? white : red);
        }
    }

    public int getSelectedButtonIndex() {
        return selectedIndex;
    }

    /**
     * This takes the segment listener type, so it is an overload and leaves View's own
     * setOnClickListener untouched.
     */
    public void setOnClickListener(OnClickListenerSegmentedButton listener) {
        this.listener = listener;
    }
}
