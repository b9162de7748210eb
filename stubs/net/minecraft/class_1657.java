// Stand-in for Minecraft's PlayerEntity: messages, held item and the open chest screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1657 extends class_1309 {
    /** Every chat and action-bar line the player got, colour codes removed (action bar marked). */
    public final List<String> messages = new ArrayList<>();
    /**
     * Only the main hand holds a stack; the off hand always reads EMPTY, unlike Minecraft.
     */
    public class_1799 mainHand = class_1799.field_8037;
    public class_1703 openScreen;
    public String openTitle;
    private int nextSyncId = 1;

    protected class_1657(MinecraftServer server, UUID uuid, String name, double x, double y, double z) {
        super(server, uuid, name, x, y, z);
    }

    /** sendMessage: chat (false) or action bar (true). */
    public void method_7353(class_2561 msg, boolean overlay) {
        String line = (overlay ? "(action bar) " : "") + MinecraftServer.plain(msg.getString());
        synchronized (messages) { messages.add(line); }
        server.print("[" + name + "] " + line);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? mainHand : class_1799.field_8037; }

    /** closeHandledScreen */
    public void method_7346() { openScreen = null; openTitle = null; }

    /** openHandledScreen: the factory makes the handler, which stays the open screen. */
    public OptionalInt method_17355(class_3908 factory) {
        // Counts up without end; Minecraft's server player cycles sync ids through 1 to 100.
        int syncId = nextSyncId++;
        openScreen = factory.createMenu(syncId, new class_1661(this), this);
        openTitle = MinecraftServer.plain(factory.method_5476().getString());
        server.print("[" + name + "] opens screen: " + openTitle);
        server.print(describeScreen());
        return OptionalInt.of(syncId);
    }

    /** The open screen as text: its title and each slot that shows a name. */
    public String describeScreen() {
        if (!(openScreen instanceof class_1707 chest)) return "  (no screen open)";
        StringBuilder sb = new StringBuilder("  == " + openTitle + " ==");
        class_1263 inv = chest.method_7629();
        for (int i = 0; i < inv.method_5439(); i++) {
            String text = inv.method_5438(i).describe();
            if (text != null) sb.append("\n  [").append(i).append("] ").append(text);
        }
        return sb.toString();
    }
}
