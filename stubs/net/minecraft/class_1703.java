// Stand-in for Minecraft's ScreenHandler.
package net.minecraft;

public abstract class class_1703 {
    /**
     * Type and sync id are ignored; Minecraft's handler keeps both.
     */
    protected class_1703(class_3917<?> type, int syncId) {}

    /** onSlotClick */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {}

    /** quickMove */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** canUse */
    public abstract boolean method_7597(class_1657 player);
}
