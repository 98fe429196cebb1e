// Stand-in for Forge's ServerStoppedEvent: posted on the Forge bus once the server has stopped.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
