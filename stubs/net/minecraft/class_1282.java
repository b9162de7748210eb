// Stand-in for Minecraft's DamageSource (carries nothing here).
package net.minecraft;

public class class_1282 {}
