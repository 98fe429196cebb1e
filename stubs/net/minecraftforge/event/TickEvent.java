// Stand-in for Forge's TickEvent and its LevelTickEvent.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public final TickEvent.Phase phase;

    public TickEvent(TickEvent.Phase phase) {
        this.phase = phase;
    }

    /**
     * Only END exists here, while Forge's Phase also has START.
     */
    public enum Phase {
        END
    }

    public static class LevelTickEvent extends TickEvent {
        public final Level level;

        public LevelTickEvent(TickEvent.Phase phase, Level level) {
            super(phase);
            this.level = level;
        }
    }
}
