/*
 * A WebView whose three constructors each call the matching super constructor and then turn on
 * nested scrolling, so it takes part in nested scrolling whether it is created in code or inflated
 * from layout XML.
 */
package com.telvavio.appkomikindonew.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** WebView used inside scrolling parents; nested scrolling is turned on. */
public class NestedWebView extends WebView {
    public NestedWebView(Context context) { super(context); setNestedScrollingEnabled(true); }
    public NestedWebView(Context context, AttributeSet attrs) { super(context, attrs); setNestedScrollingEnabled(true); }
    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); setNestedScrollingEnabled(true); }
}
