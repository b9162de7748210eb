// Stand-in for Minecraft's GenericContainerScreenHandler: a chest screen over an inventory.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;

    /**
     * Ignores rows and the player inventory, so no slots are added and no size check is made.
     */
    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        this.inventory = inventory;
    }

    /** getInventory */
    public class_1263 method_7629() { return inventory; }

    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

    @Override public boolean method_7597(class_1657 player) { return true; }
}
