// Stand-in for the host's API: a stack of transform matrices (real JOML math, nothing drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Pose(new Matrix4f())); }

    public void translate(double x, double y, double z) { last().pose.translate((float) x, (float) y, (float) z); }

    public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
    public void mulPose(Quaternionf q) { last().pose.rotate(q); }
    public void pushPose() { poses.addLast(new Pose(new Matrix4f(last().pose))); }
    public void popPose() { if (poses.size() <= 1) throw new IllegalStateException("Pose stack underflow"); poses.removeLast(); }
    public Pose last() { return poses.getLast(); }

    /**
     * Unlike the game's Pose, this holds no normal matrix for scale and mulPose to update.
     */
    public record Pose(Matrix4f pose) {}
}
