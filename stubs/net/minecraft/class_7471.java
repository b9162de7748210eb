// Stand-in for Minecraft's SignedMessage: the text a player typed.
package net.minecraft;

public class class_7471 {
    private final String content;

    public class_7471(String content) { this.content = content; }

    /** getSignedContent */
    public String method_44862() { return content; }

    /** getContent */
    public class_2561 method_46291() { return class_2561.method_43470(content); }
}
