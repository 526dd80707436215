/*
 * A TextView that swaps any typeface it gets for one of four app fonts from DrawableUtils, chosen
 * by style. Bold, normal, italic and bold italic each have their own font, and any other style
 * falls back to regular.
 */
package com.soldavan.soldavan.CustomDrawable;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SoldavanTextView extends TextView {
    public SoldavanTextView(Context context) {
        super(context);
        init();
    }

    public SoldavanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoldavanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Applies the font that matches the style of the typeface the TextView constructor already
     * set, such as one coming from an XML textStyle.
     */
    public void init() {


        if (getTypeface().getStyle() == Typeface.BOLD) {
            super.setTypeface(DrawableUtils.getBoldFont());
        } else if (getTypeface().getStyle() == Typeface.NORMAL) {
            super.setTypeface(DrawableUtils.getRegularFont());
        } else if (getTypeface().getStyle() == Typeface.ITALIC) {
            super.setTypeface(DrawableUtils.getItalicFont());
        } else if (getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
            super.setTypeface(DrawableUtils.getBoldItalicFont());
        } else {
            super.setTypeface(DrawableUtils.getRegularFont());
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (style == Typeface.BOLD) {
            super.setTypeface(DrawableUtils.getBoldFont());
        } else if (style == Typeface.NORMAL) {
            super.setTypeface(DrawableUtils.getRegularFont());
        } else if (style == Typeface.ITALIC) {
            super.setTypeface(DrawableUtils.getItalicFont());
        } else if (style == Typeface.BOLD_ITALIC) {
            super.setTypeface(DrawableUtils.getBoldItalicFont());
        } else {
            super.setTypeface(DrawableUtils.getRegularFont());
        }
    }
}
