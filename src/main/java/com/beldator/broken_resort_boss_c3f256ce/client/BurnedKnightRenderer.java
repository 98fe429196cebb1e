/*
 * Renders the knight with a humanoid model plus a cape layer and a held-item layer, and picks the
 * texture from isRoaringPhase. While entity.f_20919_ is positive, three overrides work together.
 * The rotation setup applies only the yaw turn, m_6441_ returns 0 instead of 118, and after the
 * normal draw the model is drawn a second time at full light. That second draw's alpha falls from
 * 0.9 toward 0.55 across BurnedKnightEntity.DEATH_ANIMATION_TICKS.
 */
package com.beldator.broken_resort_boss_c3f256ce.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.beldator.broken_resort_boss_c3f256ce.BrokenResortBossMod;
import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class BurnedKnightRenderer extends MobRenderer<BurnedKnightEntity, BurnedKnightModel> {
    private static final ResourceLocation BURNED_TEXTURE =
            new ResourceLocation(BrokenResortBossMod.MOD_ID, "textures/entity/burned_knight.png");
    private static final ResourceLocation ROARING_TEXTURE =
            new ResourceLocation(BrokenResortBossMod.MOD_ID, "textures/entity/roaring_knight.png");

    public BurnedKnightRenderer(EntityRendererProvider.Context context) {
        super(context, new BurnedKnightModel(context.m_174023_(BurnedKnightModel.LAYER)), 0.7F);
        // Layers run in the order they are added, so the cape is drawn before the held item.
        m_115326_(new BurnedKnightCapeLayer(this));
        m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(BurnedKnightEntity entity) {
        // The texture is chosen on every frame, so a phase change shows at once, and the glow pass
        // below reuses it.
        return entity.isRoaringPhase() ? ROARING_TEXTURE : BURNED_TEXTURE;
    }

    @Override
    public void m_7392_(BurnedKnightEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        // Fading glow overlay during the death animation.
        if (entity.f_20919_ > 0) {
            // Progress is capped at 1, so alpha goes from 0.9 down to 0.9 - 0.35 = 0.55; halfway
            // through, it is 0.725.
            float progress = Math.min(1.0F, (entity.f_20919_ + partialTicks) / BurnedKnightEntity.DEATH_ANIMATION_TICKS);
            float alpha = 0.9F - progress * 0.35F;
            // The same model is drawn again at full light over the normal pass, using the current
            // texture. The parent has popped that pass's pose, so its body yaw, flip and offset
            // are applied again around this draw.
            poseStack.m_85836_();
            // The body yaw is interpolated by partialTicks between f_20884_ and f_20883_.
            m_7523_(entity, poseStack, entity.f_19797_ + partialTicks,
                    Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_), partialTicks);
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
            poseStack.m_252880_(0.0F, -1.501F, 0.0F);
            // The glow is drawn at full light 0x00F000F0 with a white tint, so only alpha changes
            // over the animation.
            f_115290_.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110473_(m_5478_(entity))),
                    0x00F000F0, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, alpha);
            poseStack.m_85849_();
        }
    }

    @Override
    protected void m_7523_(BurnedKnightEntity entity, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTicks) {
        // Skip the vanilla death tilt so the knight stays upright.
        if (entity.f_20919_ > 0) {
            // In this case only the 180 - yaw turn is applied and the parent is not called; for
            // example, a yaw of 90 gives 90 degrees.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
            return;
        }
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
    }

    @Override
    protected float m_6441_(BurnedKnightEntity entity) {
        // Returns 0 while f_20919_ is positive and 118 otherwise.
        return entity.f_20919_ > 0 ? 0.0F : 118.0F;
    }
}
