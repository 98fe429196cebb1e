/*
 * Defines the knight's humanoid model, its layer location and its mesh. It overrides the per-frame
 * pose so that, while entity.f_20919_ is positive, the head, body, arm and leg rotations are
 * overwritten with fixed values after the inherited pose is computed. The renderer bakes this
 * model from LAYER, and BrokenResortBossMod registers createBodyLayer under the same location.
 */
package com.beldator.broken_resort_boss_c3f256ce.client;

import com.beldator.broken_resort_boss_c3f256ce.BrokenResortBossMod;
import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;

public class BurnedKnightModel extends HumanoidModel<BurnedKnightEntity> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation(BrokenResortBossMod.MOD_ID, "burned_knight"), "main");

    public BurnedKnightModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // The humanoid mesh uses a 0.18 cube deformation, and the layer is laid out in a 64 by 64
        // texture space.
        MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_.m_171469_(0.18F), 0.0F);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(BurnedKnightEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // The parent pose runs first, and the branch below only overwrites it, so outside that
        // state the inherited pose stays as it is.
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Hold a fixed, upright pose while dying.
        if (entity.f_20919_ > 0) {
            f_102808_.f_104203_ = 0.0F;
            f_102808_.f_104204_ = 0.0F;
            f_102808_.f_104205_ = 0.0F;
            f_102810_.f_104203_ = 0.0F;
            f_102810_.f_104204_ = 0.0F;
            f_102810_.f_104205_ = 0.0F;
            // The arms share a first rotation of -0.18, and their third values of -0.08 and 0.08
            // make the two sides mirror images.
            f_102811_.f_104203_ = -0.18F;
            f_102812_.f_104203_ = -0.18F;
            f_102811_.f_104204_ = 0.0F;
            f_102812_.f_104204_ = 0.0F;
            f_102811_.f_104205_ = -0.08F;
            f_102812_.f_104205_ = 0.08F;
            // Only the first two rotation values of the legs are reset; their third value keeps
            // whatever the parent set.
            f_102813_.f_104203_ = 0.0F;
            f_102814_.f_104203_ = 0.0F;
            f_102813_.f_104204_ = 0.0F;
            f_102814_.f_104204_ = 0.0F;
        }
    }
}
