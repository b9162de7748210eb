// Small working replacement for Mojang's brigadier (command library): the command tree and the
// execution of an input line against it.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true);

    /** Adds a literal tree under the root; a literal registered again is merged into the old one. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node already in the tree after merging, unlike brigadier, which returns the
        // freshly built node.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public boolean hasRoot(String name) { return root.getChild(name) != null; }

    /**
     * Walks the input word by word from the root, taking at each step the first child the source
     * may use whose text matches (literals before arguments), and runs the command of the node the
     * input ends on. An input no visible node matches, or that ends on a node without a command,
     * is refused.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw unknown(input);
                reader.skip();
            }
            CommandNode<S> next = null;
            int start = reader.getCursor();
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                if (child.parse(reader, arguments)) { next = child; break; }
            }
            if (next == null) throw unknown(input);
            node = next;
        }
        if (node.getCommand() == null) throw unknown(input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: /" + input);
    }
}
