// Stand-in for Forge's Event: cancellation and the result enum.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public enum Result {
        DENY,
        DEFAULT
    }
}
