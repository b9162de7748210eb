// Stand-in for Fabric API's PacketSender (nothing is sent on the stand-in host).
package net.fabricmc.fabric.api.networking.v1;

/**
 * No send methods here, unlike Fabric's.
 */
public interface PacketSender {}
