package com.github.mikephil.charting.components;

/**
 * One legend entry given by the app instead of the one a data set would make: the name shown
 * and the color of its form (e.g. one per series of a grouped bar chart).
 */
public class LegendData {

    private final String name;
    private final int color;

    public LegendData(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
