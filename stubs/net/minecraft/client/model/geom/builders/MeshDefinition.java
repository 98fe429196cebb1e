// Stand-in for Minecraft's MeshDefinition: named parts, each one grown box at a pivot.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public class MeshDefinition {
    private final Map<String, float[]> parts = new LinkedHashMap<>();

    /** A part with one box {x, y, z, width, height, depth} grown by the deformation, pivoted at (px, py, pz). */
    public void addPart(String name, float[] box, CubeDeformation deformation, float px, float py, float pz) {
        float grow = deformation.grow();
        this.parts.put(name, new float[] {box[0] - grow, box[1] - grow, box[2] - grow, box[0] + box[3] + grow,
                box[1] + box[4] + grow, box[2] + box[5] + grow, px, py, pz});
    }

    ModelPart bake() {
        Map<String, ModelPart> children = new LinkedHashMap<>();
        this.parts.forEach((name, part) -> {
            ModelPart child = new ModelPart(List.of(java.util.Arrays.copyOf(part, 6)), Map.of());
            child.f_104200_ = part[6];
            child.f_104201_ = part[7];
            child.f_104202_ = part[8];
            children.put(name, child);
        });
        return new ModelPart(List.of(), children);
    }
}
