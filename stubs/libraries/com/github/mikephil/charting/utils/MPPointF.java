/*
 * Stand-in for com.github.mikephil.charting.utils.MPPointF (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a point, with a small pool that getInstance takes from and recycleInstance gives back to.
 */
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointF {

    private static final int POOL_LIMIT = 64;
    private static final ArrayDeque<MPPointF> POOL = new ArrayDeque<MPPointF>();

    public float x;
    public float y;

    public MPPointF() {
    }

    public static MPPointF getInstance(float x, float y) {
        MPPointF point;
        synchronized (POOL) {
            point = POOL.poll();
        }
        if (point == null) {
            point = new MPPointF();
        }
        point.x = x;
        point.y = y;
        return point;
    }

    public static void recycleInstance(MPPointF instance) {
        if (instance == null) {
            return;
        }
        synchronized (POOL) {
            if (POOL.size() < POOL_LIMIT) {
                POOL.push(instance);
            }
        }
    }
}
