/*
 * Checks a player's Cobblemon party against the ranked rules and returns each broken rule as a
 * colored chat message. validate walks party slots 0 to 5. For each Pokémon it checks banned
 * species, duplicate species, Quick Claw, duplicate held items, banned abilities, banned moves and
 * duplicate evolution lines, reading the ban sets from static fields of AdminConfig.
 * validateForMode picks the doubles or 2v2 sets and passes them to validateWithLists, which places
 * them in those same fields for one validate call and then puts the previous sets back.
 */
package com.ixletec.ranked.validator;

import com.ixletec.ranked.admin.AdminConfig;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

public class TeamValidator {

    // Resultado: lista de errores. Vacía = equipo válido.
    public record ValidationResult(boolean valid, List<String> errors) {}

    /**
     * Errors are collected slot by slot and rule by rule, so one Pokémon can add several messages,
     * and the party-size message, if any, comes last. Each try block below stands alone, so an
     * exception in one check drops only that check for that Pokémon.
     */
    public static ValidationResult validate(class_3222 player) {
        List<String> errors = new ArrayList<>();
        PlayerPartyStore storage = Cobblemon.INSTANCE.getStorage().getParty(player);
        int count = 0;

        // These sets live across the whole loop, so duplicates are caught between slots. The first
        // occurrence is accepted silently and each later one adds an error; three Pokémon holding
        // the same item give two duplicate-item messages.
        Set<String> speciesSeen   = new HashSet<>();
        Set<String> itemsSeen     = new HashSet<>();
        Set<String> evoLinesSeen  = new HashSet<>();

        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = storage.get(i);
            // Empty slots are skipped without being counted, so a gap anywhere in the party feeds
            // the six-Pokémon error at the end.
            if (pokemon == null) continue;
            count++;

            String speciesId = pokemon.getSpecies().showdownId().toLowerCase().trim();
            // Bans and the duplicate-species rule compare the whole id, so "nidoran-f" and
            // "nidoran-m" are two species and "porygon" is not "porygon-z".
            String noHyph    = speciesId.replace("-", "");

            // ── Pokémon prohibido ──────────────────────────────────────────────
            Set<String> bannedPk = AdminConfig.bannedPokemon;
            // Two spellings are checked. For "tapu-koko" they are the full id "tapu-koko" and the
            // hyphen-free "tapukoko", so a ban entry in either spelling matches.
            boolean pkBanned = bannedPk.contains(speciesId)
                    || bannedPk.contains(noHyph);
            // Coincidencia sin guiones ni guiones bajos
            if (!pkBanned) {
                for (String b : bannedPk) {
                    // Ban entries lose both hyphens and underscores here, so an entry written
                    // "tapu_koko" also reaches "tapukoko".
                    String bN = b.replace("-", "").replace("_", "");
                    // "ogerpon-wellspring" or "iron-bundle" only match their own id through the
                    // hyphen-free form, not "ogerpon" or "iron-thorns".
                    if (noHyph.equals(bN)) {
                        pkBanned = true;
                        break;
                    }
                }
            }
            if (pkBanned)
                errors.add("§c✘ §f" + pokemon.getSpecies().getName() + " §cestá prohibido en Ranked.");

            // ── Especie duplicada ──────────────────────────────────────────────
            if (!speciesSeen.add(noHyph))
                errors.add("§c✘ §fEspecie duplicada: §f" + pokemon.getSpecies().getName());

            // ── Ítemes ────────────────────────────────────────────────────────
            try {
                class_1799 held = pokemon.heldItem();
                if (held != null && !held.method_7960()) {
                    String itemId = held.method_7909().toString().toLowerCase();

                    // Quick Claw prohibido
                    if (itemId.contains("quick_claw") || itemId.contains("quickclaw"))
                        errors.add("§c✘ §fQuick Claw está prohibido en Ranked");

                    // Ítem duplicado
                    if (!itemsSeen.add(itemId))
                        errors.add("§c✘ §fObjeto duplicado: §f" + fmt(itemId));
                }
            } catch (Exception ignored) {}

            // ── Habilidad prohibida ────────────────────────────────────────────
            try {
                // Spaces and hyphens both become underscores, so a name like "Sand Stream" gives
                // "sand_stream", and the next line gives "sandstream".
                String abilityRaw = pokemon.getAbility().getName().toLowerCase().replace(" ", "_").replace("-", "_").trim();
                String abilityNoU = abilityRaw.replace("_", "");
                Set<String> bannedAb = AdminConfig.bannedAbilities;
                boolean abProhibited = false;

                for (String b : bannedAb) {
                    String bN  = b.toLowerCase().replace("-", "_");
                    String bNoU = bN.replace("_", "");
                    // The whole ability name must match. Comparing with underscores stripped makes
                    // "sand_stream", "sand-stream" and "sandstream" equivalent.
                    if (abilityRaw.equals(bN) || abilityNoU.equals(bNoU)) {
                        abProhibited = true;
                        break;
                    }
                }

                if (abProhibited)
                    errors.add("§c✘ §f" + pokemon.getSpecies().getName()
                            + " §ctiene habilidad prohibida: §f" + fmt(abilityRaw));
            } catch (Exception ignored) {}

            // ── Movimiento prohibido (nombre y, vía reflection, datos de la plantilla) ──
            try {
                Set<String> bannedMv = AdminConfig.bannedMoves;
                // Each move is checked on its own: null slots are skipped and an exception ends
                // the check for that move only.
                pokemon.getMoveSet().forEach(mvObj -> {
                    if (mvObj == null) return;
                    try {
                        // Recolectar todos los IDs posibles del movimiento
                        Set<String> mvIds = new HashSet<>();
                        // Both the underscore form and the stripped form are kept, so a ban entry
                        // written either way can match.
                        try {
                            String mvRaw = mvObj.getName().toLowerCase().replace(" ", "_").replace("-", "_").trim();
                            mvIds.add(mvRaw);
                            mvIds.add(mvRaw.replace("_", ""));
                        } catch (Exception ignored) {}

                        // Intentar vía reflection: getTemplate().getName() / getSystemID()
                        try {
                            // Only public methods that take no arguments are considered:
                            // getTemplate or template on the move, then getName, name, getId or
                            // getSystemID on the template. Only String results are kept. The set
                            // collapses ids that come out the same by different routes.
                            for (java.lang.reflect.Method m : mvObj.getClass().getMethods()) {
                                if (m.getParameterCount() != 0) continue;
                                String mn = m.getName().toLowerCase();
                                if (mn.equals("gettemplate") || mn.equals("template")) {
                                    Object tmpl = m.invoke(mvObj);
                                    if (tmpl != null) {
                                        for (java.lang.reflect.Method tm : tmpl.getClass().getMethods()) {
                                            if (tm.getParameterCount() != 0) continue;
                                            String tn = tm.getName().toLowerCase();
                                            if (tn.equals("getname") || tn.equals("name")
                                                    || tn.equals("getid") || tn.equals("getsystemid")) {
                                                Object val = tm.invoke(tmpl);
                                                if (val instanceof String s) {
                                                    String sc = s.toLowerCase().replace(" ", "_").replace("-", "_").trim();
                                                    mvIds.add(sc);
                                                    mvIds.add(sc.replace("_", ""));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {}

                        // Comparar con la lista de prohibidos
                        for (String b : bannedMv) {
                            // Example: a ban entry "U-turn" gives bN "u_turn" and bNoU "uturn". A
                            // move named "U-turn" collects "u_turn" and "uturn", so it matches,
                            // and the message shows fmt("u_turn"), which is "U turn".
                            String bN   = b.toLowerCase().replace("-", "_");
                            String bNoU = bN.replace("_", "");
                            boolean matched = false;

                            for (String id : mvIds) {
                                // A move is banned if any collected id equals the normalized ban
                                // entry. At most one error is added per move, because of the
                                // break below.
                                if (id.equals(bN) || id.equals(bNoU)) {
                                    matched = true;
                                    break;
                                }
                            }

                            if (matched) {
                                errors.add("§c✘ §f" + pokemon.getSpecies().getName()
                                        + " §ctiene movimiento prohibido: §f" + fmt(bN));
                                // Stops scanning the ban list once this move has been reported.
                                break;
                            }
                        }
                    } catch (Exception ignored) {}
                });
            } catch (Exception ignored) {}

            // ── Línea evolutiva duplicada ──────────────────────────────────────
            try {
                // Pokémon of one line share the same root id, so the second one fails the add. Two
                // copies of one species can therefore get both a duplicate-species error and this
                // one.
                String evoLine = getEvolutionLineId(pokemon);
                if (evoLine != null && !evoLinesSeen.add(evoLine))
                    errors.add("§c✘ §fTienes dos Pokémon de la misma línea evolutiva: §f" + pokemon.getSpecies().getName());
            } catch (Exception ignored) {}
        }

        // The message reports how many Pokémon were found, for example "tienes 4".
        if (count < 6)
            errors.add("§c✘ §fNecesitas §c6 Pokémon §fen tu equipo §7(tienes §f" + count + "§7)");

        // valid is derived only from the list, so any message at all, from any rule, marks the
        // team invalid.
        return new ValidationResult(errors.isEmpty(), errors);
    }

    // ── Utilidades ────────────────────────────────────────────────────────────

    /** Devuelve el ID base de la línea evolutiva subiendo por las prevoluciones. */
    private static String getEvolutionLineId(Pokemon pokemon) {
        try {
            // Held as Object so the loop can reassign it to whatever type reflection returns for
            // the prevolution's species.
            Object species = pokemon.getSpecies();
            // Obtener ID base inicial
            String rootId = species.getClass().getMethod("showdownId").invoke(species)
                    .toString().toLowerCase().replace("-", "");

            // Subir por la cadena de prevoluciones (máx 10 iteraciones para evitar loop)
            int safety = 0;
            // At most 10 steps up the chain; a longer chain returns the id reached after the tenth
            // step.
            while (safety++ < 10) {
                // Buscar getPreEvolution()
                Object preEvo = null;
                for (java.lang.reflect.Method m : species.getClass().getMethods()) {
                    String mn = m.getName().toLowerCase();
                    // The first matching method ends the search. If none exists, preEvo stays null
                    // and the current rootId is returned.
                    if ((mn.equals("getpreevolution") || mn.equals("preevolution")) && m.getParameterCount() == 0) {
                        preEvo = m.invoke(species);
                        break;
                    }
                }
                if (preEvo == null) break;

                // Manejar Optional: isPresent() → get()
                try {
                    // An object with isPresent is treated as an Optional: if it is empty the walk
                    // stops, otherwise it is unwrapped with get. An object without these methods
                    // throws here, the exception is ignored and the object is used as is.
                    if (!(boolean) preEvo.getClass().getMethod("isPresent").invoke(preEvo)) break;
                    preEvo = preEvo.getClass().getMethod("get").invoke(preEvo);
                } catch (Exception ignored) {}

                // Obtener especie de la prevolución
                Object preSpecies = null;
                for (java.lang.reflect.Method m : preEvo.getClass().getMethods()) {
                    String mn = m.getName().toLowerCase();
                    if ((mn.equals("getspecies") || mn.equals("species")) && m.getParameterCount() == 0) {
                        preSpecies = m.invoke(preEvo);
                        break;
                    }
                }
                if (preSpecies == null) break;

                // Obtener showdownId de la prevolución
                species = preSpecies;
                // rootId is overwritten on every step, so it ends as the earliest species reached.
                // For example, Raichu to Pikachu to Pichu gives "pichu".
                rootId = species.getClass().getMethod("showdownId").invoke(species)
                        .toString().toLowerCase().replace("-", "");
            }

            return rootId;
        } catch (Exception e) {
            // Fallback: usar el ID de la especie del Pokémon directamente
            try { return pokemon.getSpecies().showdownId().toLowerCase().replace("-", ""); }
            catch (Exception ignored) {}
            return pokemon.getSpecies().getName().toLowerCase();
        }
    }

    private static String fmt(String raw) {
        // Null or empty input is returned unchanged, so charAt(0) is never called on an empty
        // string.
        if (raw == null || raw.isEmpty()) return raw;
        // Only the part after the first character has separators replaced: "sand_stream" becomes
        // "Sand stream".
        return Character.toUpperCase(raw.charAt(0)) + raw.substring(1)
                .replace("_", " ").replace("-", " ");
    }

    // Valida el equipo del jugador con las listas de baneos del modo indicado
    public static ValidationResult validateForMode(class_3222 player, String mode) {
        Set<String> pkBanned, abBanned, mvBanned;
        // Only the exact strings "doubles" and "2v2" select other lists; the comparison is
        // case-sensitive.
        switch (mode) {
            case "doubles" -> { pkBanned = AdminConfig.doublesBannedPokemon; abBanned = AdminConfig.doublesBannedAbilities; mvBanned = AdminConfig.doublesBannedMoves; }
            case "2v2"     -> { pkBanned = AdminConfig.twovtwoBannedPokemon; abBanned = AdminConfig.twovtwoBannedAbilities; mvBanned = AdminConfig.twovtwoBannedMoves; }
            // Singles and any unknown mode return early and leave the AdminConfig fields
            // untouched.
            default -> { return validate(player); } // singles y otros usan reglas normales
        }
        return validateWithLists(player, pkBanned, abBanned, mvBanned);
    }

    // Swap temporal de listas de baneos + llamada a validate()
    public static ValidationResult validateWithLists(class_3222 player,
                                                      Set<String> bannedPokemon,
                                                      Set<String> bannedAbilities,
                                                      Set<String> bannedMoves) {
        // The current sets are saved first so they can be put back once validate returns.
        Set<String> origPk = AdminConfig.bannedPokemon;
        Set<String> origAb = AdminConfig.bannedAbilities;
        Set<String> origMv = AdminConfig.bannedMoves;
        AdminConfig.bannedPokemon  = bannedPokemon;
        AdminConfig.bannedAbilities = bannedAbilities;
        AdminConfig.bannedMoves    = bannedMoves;
        // validate reads the swapped fields, so this call must sit between the swap and the
        // restore. Until it returns, any other code reading AdminConfig sees the mode's lists.
        ValidationResult result = validate(player);
        AdminConfig.bannedPokemon   = origPk;
        AdminConfig.bannedAbilities  = origAb;
        AdminConfig.bannedMoves     = origMv;
        return result;
    }
}
