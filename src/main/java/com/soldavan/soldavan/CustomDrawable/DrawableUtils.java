/*
 * Small static view helpers shared across screens: screen size in pixels, alpha feedback for
 * pressed and disabled views, sp-to-pixel conversion, sizing a ListView to its full content,
 * summing a view's position inside an ancestor, loading pages in a WebView, and the system
 * typefaces. None of them keeps state beyond the two alpha constants.
 */
package com.soldavan.soldavan.CustomDrawable;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Screen sizes, press feedback, list sizing and the app's fonts (the system typefaces of each style).
 */
public class DrawableUtils {

    /**
     * Alpha while a finger is down; DISABLED_ALPHA is fainter, so disabled views look unavailable.
     */
    private static final float PRESSED_ALPHA = 0.6f;
    private static final float DISABLED_ALPHA = 0.3f;

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Dims view while it is pressed. Returns false, so the click still happens.
     */
    public static View.OnTouchListener defaultImageViewTouchListner(final View view) {
        // Moves between down and up leave the alpha unchanged. ACTION_CANCEL also restores it, so
        // a press that turns into a scroll does not stay dimmed. The alpha is set on view, which
        // may differ from the touched v.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(PRESSED_ALPHA);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setAlpha(1f);
                }
                return false;
            }
        };
    }

    public static void setEnable(boolean enable, View view) {
        view.setEnabled(enable);
        // Enabled state and alpha change together, so a view that is turned back on is fully
        // opaque again.
        view.setAlpha(enable ? 1f : DISABLED_ALPHA);
    }

    public static int convertSpToPixels(float sp, Context context) {
        // The cast truncates the float result. Example: 14 sp at a scaled density of 2 gives 28
        // pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sizes the list to all its rows and dividers, so that it shows every row inside a ScrollView.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter the height is left as it is; an empty adapter gives a height of 0.
        if (adapter == null)
            return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Passing null as convertView builds a new row view for each position, and UNSPECIFIED
            // lets each row take its natural height.
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers. Example: three rows of 50 pixels with 2-pixel dividers give
        // 150 + 4 = 154.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Adds child's offsets through its parents, up to mainParent.
     */
    public static void getDeepChildOffset(ViewGroup mainParent, ViewParent parent, View child, Point accumulatedOffset) {
        // Each level adds the child's left and top within its parent, then climbs one level, so
        // the caller's Point should start at (0, 0). Example: a child at (10, 20) in a group at
        // (5, 100) that sits directly in mainParent gives (15, 120). mainParent must be an
        // ancestor; otherwise the climb reaches a parent that is not a ViewGroup, and the cast
        // throws ClassCastException.
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent))
            return;
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * Opens url inside webView rather than in a browser.
     */
    public static void loadURL(WebView webView, String url) {
        // A plain WebViewClient makes the WebView load clicked links itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    public static Typeface getBoldFont() {
        // System default typeface in bold; the other three getters differ only in style.
        return Typeface.defaultFromStyle(Typeface.BOLD);
    }

    public static Typeface getRegularFont() {
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public static Typeface getItalicFont() {
        return Typeface.defaultFromStyle(Typeface.ITALIC);
    }

    public static Typeface getBoldItalicFont() {
        return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
    }
}
