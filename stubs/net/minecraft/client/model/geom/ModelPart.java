// Stand-in for Minecraft's ModelPart: a pivot, a rotation and boxes, written out as quads.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    /** Corner indices of the six faces; bit 0 picks max x, bit 1 max y, bit 2 max z. */
    private static final int[][] FACES = {{0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};
    private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};

    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    private final List<float[]> boxes;
    private final Map<String, ModelPart> children;

    /** Each box is {minX, minY, minZ, maxX, maxY, maxZ} in pixels. */
    public ModelPart(List<float[]> boxes, Map<String, ModelPart> children) {
        this.boxes = boxes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = this.children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(this.f_104200_ / 16.0F, this.f_104201_ / 16.0F, this.f_104202_ / 16.0F);
        if (this.f_104203_ != 0.0F || this.f_104204_ != 0.0F || this.f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(this.f_104205_, this.f_104204_, this.f_104203_));
        }
    }

    /**
     * No visibility flag is kept, so every part and child is drawn; the game skips hidden parts.
     */
    public void m_104306_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        this.m_104299_(poseStack);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        for (float[] box : this.boxes) {
            for (int face = 0; face < FACES.length; face++) {
                for (int corner : FACES[face]) {
                    // Texture coordinates are just 0 or 1 from the corner bits, so each face
                    // covers the whole texture; the game maps each face to a region set by the
                    // cube's texture offset.
                    buffer.m_252986_(pose, box[(corner & 1) == 0 ? 0 : 3] / 16.0F, box[(corner & 2) == 0 ? 1 : 4] / 16.0F, box[(corner & 4) == 0 ? 2 : 5] / 16.0F)
                            .m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F))
                            .m_7421_((corner & 1), (corner & 2) >> 1)
                            .m_86008_(packedOverlay)
                            .m_85969_(packedLight)
                            .m_252939_(normal, NORMALS[face][0], NORMALS[face][1], NORMALS[face][2])
                            .m_5752_();
                }
            }
        }
        for (ModelPart child : this.children.values()) {
            child.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }
}
