// Stand-in for Minecraft's EntityDataSerializer: only a type tag for synched values here.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
