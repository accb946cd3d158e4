// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppingEvent: posted when the server begins to stop.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
