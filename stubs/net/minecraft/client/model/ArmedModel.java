// Stand-in for Minecraft's ArmedModel: a model with hands for held items.
package net.minecraft.client.model;

public interface ArmedModel {
}
