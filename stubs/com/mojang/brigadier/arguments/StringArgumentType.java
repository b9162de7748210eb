// Small working replacement for Mojang's brigadier (command library): word and greedy string
// arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    /** One word, up to the next space. */
    public static StringArgumentType word() { return new StringArgumentType(false); }

    /** All the rest of the input. */
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String text = greedy ? reader.readRemaining() : reader.readUnquotedString();
        // An empty text is refused here; brigadier returns it.
        if (text.isEmpty()) throw new CommandSyntaxException("Expected string");
        return text;
    }
}
