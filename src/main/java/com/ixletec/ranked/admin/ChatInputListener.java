/*
 * Diverts chat from players who have a pending owner-panel prompt: their message is withheld from
 * public chat and its text goes to OwnerScreenHandler.handleChatInput, while everyone else chats
 * normally.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.util.OwnerScreenHandler;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;

public class ChatInputListener {

    public static void register() {
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register(
                (signedMessage, sender, params) -> {
                    // Players who are absent from awaitingInput get true, so their message passes
                    // through untouched.
                    if (!OwnerScreenHandler.awaitingInput.containsKey(sender.method_5667())) {
                        return true;
                    }

                    // Intentar obtener el texto limpio, con fallback al contenido del mensaje
                    String text;
                    try {
                        // If method_44862 throws, the text is taken from method_46291 instead.
                        text = signedMessage.method_44862();
                    } catch (Exception e) {
                        text = signedMessage.method_46291().getString();
                    }

                    // An empty or whitespace-only message is not treated as input and reaches chat
                    // as usual.
                    if (text == null || text.isBlank()) return true;
                    
                    // Copied into an effectively final local so that the lambda below can capture
                    // it.
                    String finalText = text;
                    sender.method_5682().execute(() -> {
                        OwnerScreenHandler.handleChatInput(sender, finalText);
                    });

                    // Returning false suppresses the broadcast; handling was queued through
                    // execute rather than run inside this callback.
                    return false;
                }
        );
    }
}
