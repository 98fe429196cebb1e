// Stand-in for Minecraft's HumanoidModel: the six humanoid parts, a walking pose and the standard mesh.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public final ModelPart f_102808_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;

    /**
     * Reads no hat part, though the game's humanoid model also has one over the head, and the mesh
     * below builds none.
     */
    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.m_171324_("head");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.addPart("head", new float[] {-4, -8, -4, 8, 8, 8}, deformation, 0, yOffset, 0);
        mesh.addPart("body", new float[] {-4, 0, -2, 8, 12, 4}, deformation, 0, yOffset, 0);
        mesh.addPart("right_arm", new float[] {-3, -2, -2, 4, 12, 4}, deformation, -5, 2 + yOffset, 0);
        mesh.addPart("left_arm", new float[] {-1, -2, -2, 4, 12, 4}, deformation, 5, 2 + yOffset, 0);
        mesh.addPart("right_leg", new float[] {-2, 0, -2, 4, 12, 4}, deformation, -1.9F, 12 + yOffset, 0);
        mesh.addPart("left_leg", new float[] {-2, 0, -2, 4, 12, 4}, deformation, 1.9F, 12 + yOffset, 0);
        return mesh;
    }

    /** Looks where the head turns and swings arms and legs opposite each other with the stride. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        this.f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        this.f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        float swing = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        this.f_102811_.f_104203_ = -swing;
        this.f_102812_.f_104203_ = swing;
        this.f_102813_.f_104203_ = swing * 1.4F;
        this.f_102814_.f_104203_ = -swing * 1.4F;
        // Idle arm sway is zeroed; the game bobs the arms by ageInTicks, which is ignored here, as
        // are crouching and attack poses.
        this.f_102811_.f_104205_ = 0.0F;
        this.f_102812_.f_104205_ = 0.0F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        for (ModelPart part : List.of(this.f_102808_, this.f_102810_, this.f_102811_, this.f_102812_, this.f_102813_, this.f_102814_)) {
            part.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }
}
