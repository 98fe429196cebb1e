// Stand-in for Mojang's PoseStack: a stack of pose and normal matrices; every rotation applied is logged.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /** Every rotation passed to mulPose, in order. */
    public final List<Quaternionf> rotations = new ArrayList<>();
    private final Deque<PoseStack.Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new PoseStack.Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() {
        PoseStack.Pose last = this.poses.peek();
        this.poses.push(new PoseStack.Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void m_85849_() {
        this.poses.pop();
    }

    public PoseStack.Pose m_85850_() {
        return this.poses.peek();
    }

    public void m_252880_(float x, float y, float z) {
        this.poses.peek().pose.translate(x, y, z);
    }

    /** Scales the pose; normals take the inverse scale, so a flip turns them with the faces. */
    public void m_85841_(float x, float y, float z) {
        this.poses.peek().pose.scale(x, y, z);
        this.poses.peek().normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
    }

    public void m_252781_(Quaternionf rotation) {
        this.rotations.add(rotation);
        this.poses.peek().pose.rotate(rotation);
        this.poses.peek().normal.rotate(rotation);
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        private Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return this.pose;
        }

        public Matrix3f m_252943_() {
            return this.normal;
        }
    }
}
