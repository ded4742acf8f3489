// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.PoseStack (host class, not the mod's).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** Nothing is drawn: each pose keeps only its scale, so the scale pushed stays observable. */
public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {1.0F, 1.0F, 1.0F});
    }

    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    /**
     * Unlike Minecraft's, this scales no pose or normal matrix.
     */
    public void m_85841_(float x, float y, float z) {
        float[] scale = poses.peek();
        scale[0] *= x;
        scale[1] *= y;
        scale[2] *= z;
    }

    public void m_85849_() {
        poses.pop();
    }

    /** The current pose's scale {x, y, z}. */
    public float[] scale() {
        return poses.peek().clone();
    }
}
