// Stand-in for Minecraft's PoseStack: a stack of translations applied to drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();
    /**
     * Keeps translation only; Minecraft's PoseStack keeps matrices.
     */
    private double[] current = new double[3];

    /** pushPose */
    public void m_85836_() {
        stack.push(current.clone());
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        current[0] += x;
        current[1] += y;
        current[2] += z;
    }

    /** popPose */
    public void m_85849_() {
        current = stack.pop();
    }

    public double x() {
        return current[0];
    }

    public double y() {
        return current[1];
    }
}
