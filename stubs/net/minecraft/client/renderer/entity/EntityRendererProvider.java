// Stand-in for Minecraft's EntityRendererProvider and its Context, which bakes only the model layers
// registered through Forge's RegisterLayerDefinitions.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(EntityRendererProvider.Context context);

    class Context {
        private final Map<ModelLayerLocation, LayerDefinition> layers;
        /**
         * Each context builds its own ItemInHandRenderer here, while the game's context is handed
         * the client's single shared one.
         */
        private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

        public Context(Map<ModelLayerLocation, LayerDefinition> layers) {
            this.layers = layers;
        }

        public ModelPart m_174023_(ModelLayerLocation location) {
            LayerDefinition definition = this.layers.get(location);
            if (definition == null) {
                throw new IllegalArgumentException("No model for layer " + location);
            }
            return definition.m_171564_();
        }

        public ItemInHandRenderer m_234598_() {
            return this.itemInHandRenderer;
        }
    }
}
