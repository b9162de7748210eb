// Stand-in for Minecraft's SlotActionType: plain click and shift click.
package net.minecraft;

public enum class_1713 { field_7790, field_7794 }
