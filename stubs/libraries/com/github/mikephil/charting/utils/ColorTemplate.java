/*
 * Stand-in for com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a palette of material colours for data without colours of its own.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] MATERIAL_COLORS = {
            Color.rgb(33, 150, 243), Color.rgb(76, 175, 80), Color.rgb(255, 193, 7), Color.rgb(244, 67, 54),
            Color.rgb(156, 39, 176), Color.rgb(0, 150, 136), Color.rgb(255, 87, 34), Color.rgb(63, 81, 181)
    };
}
