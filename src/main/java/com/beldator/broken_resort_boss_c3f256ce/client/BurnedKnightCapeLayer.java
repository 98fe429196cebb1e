/*
 * Adds a cape to the knight as an extra render layer. On each frame it attaches to the model's
 * body part, applies a small offset and tilt, and emits two quads with the cape texture, one
 * facing each way. Both the tilt and the light switch on entity.f_20919_ being positive: while it
 * is, the tilt is fixed at 3 degrees and the light is forced to 0x00F000F0, and otherwise the tilt
 * grows with limbSwingAmount. addCapeFace picks the corner order and the normal for each side, and
 * vertex sends every corner through one fixed builder chain.
 */
package com.beldator.broken_resort_boss_c3f256ce.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.beldator.broken_resort_boss_c3f256ce.BrokenResortBossMod;
import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws a flat, two-sided cape quad that follows the model's body part and tilts back by an
 * angle in degrees.
 */
public class BurnedKnightCapeLayer extends RenderLayer<BurnedKnightEntity, BurnedKnightModel> {
    private static final ResourceLocation CAPE_TEXTURE =
            new ResourceLocation(BrokenResortBossMod.MOD_ID, "textures/entity/burned_knight_cape.png");

    public BurnedKnightCapeLayer(RenderLayerParent<BurnedKnightEntity, BurnedKnightModel> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, BurnedKnightEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // When the m_20145_ check holds, the layer draws nothing and the pose stack is left
        // untouched.
        if (entity.m_20145_()) {
            return;
        }

        // Every change from here on is undone by the matching call at the end, so the offset and
        // tilt do not leak into later layers.
        poseStack.m_85836_();
        m_117386_().f_102810_.m_104299_(poseStack);
        // The cape is pushed 0.23 out along z from the body part's own origin.
        poseStack.m_252880_(0.0F, 0.0F, 0.23F);
        // For example, limbSwingAmount 0.5 gives 7 + 1.5 = 8.5 degrees; the 3-degree case ignores
        // limb swing.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.f_20919_ > 0 ? 3.0F : 7.0F + limbSwingAmount * 3.0F));

        // The matrices are read after all the transforms, so both faces share the same placement.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        VertexConsumer vertices = buffer.m_6299_(RenderType.m_110458_(CAPE_TEXTURE));
        // Full brightness while dying.
        int light = entity.f_20919_ > 0 ? 0x00F000F0 : packedLight;
        // The quad is 10/16 = 0.625 wide and runs from 0.02 down to 1.02.
        float halfWidth = 5.0F / 16.0F;
        float top = 0.02F;
        float bottom = 16.0F / 16.0F + 0.02F;
        float z = 0.0F;

        addCapeFace(vertices, pose, normal, -halfWidth, top, z, halfWidth, bottom, z, light, false);
        // The back face sits 0.0125 further along z, so the two sides are not in the same plane.
        addCapeFace(vertices, pose, normal, -halfWidth, top, z + 0.0125F, halfWidth, bottom, z + 0.0125F, light, true);
        poseStack.m_85849_();
    }

    private static void addCapeFace(VertexConsumer vertices, Matrix4f pose, Matrix3f normal, float x1, float y1, float z1,
                                    float x2, float y2, float z2, int light, boolean back) {
        // The back uses the opposite corner order with a +z normal, and u runs from x1 to x2,
        // whereas on the front it runs from x2 to x1 with a -z normal.
        if (back) {
            vertex(vertices, pose, normal, x1, y1, z1, 0.0F, 0.0F, light, 0.0F, 0.0F, 1.0F);
            vertex(vertices, pose, normal, x1, y2, z2, 0.0F, 1.0F, light, 0.0F, 0.0F, 1.0F);
            vertex(vertices, pose, normal, x2, y2, z2, 1.0F, 1.0F, light, 0.0F, 0.0F, 1.0F);
            vertex(vertices, pose, normal, x2, y1, z1, 1.0F, 0.0F, light, 0.0F, 0.0F, 1.0F);
            return;
        }

        vertex(vertices, pose, normal, x2, y1, z1, 0.0F, 0.0F, light, 0.0F, 0.0F, -1.0F);
        vertex(vertices, pose, normal, x2, y2, z2, 0.0F, 1.0F, light, 0.0F, 0.0F, -1.0F);
        vertex(vertices, pose, normal, x1, y2, z2, 1.0F, 1.0F, light, 0.0F, 0.0F, -1.0F);
        vertex(vertices, pose, normal, x1, y1, z1, 1.0F, 0.0F, light, 0.0F, 0.0F, -1.0F);
    }

    private static void vertex(VertexConsumer vertices, Matrix4f pose, Matrix3f normal, float x, float y, float z,
                               float u, float v, int light, float nx, float ny, float nz) {
        // The four 255 colour values and the overlay constant are the same for every corner; only
        // the position, u/v, light and normal change per call.
        vertices.m_252986_(pose, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }
}
