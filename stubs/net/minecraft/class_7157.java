// Stand-in for Minecraft's CommandRegistryAccess (carries nothing here).
package net.minecraft;

public class class_7157 {}
