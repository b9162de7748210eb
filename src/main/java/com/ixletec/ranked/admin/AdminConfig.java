/*
 * Keeps the ranked mode's server-wide settings in public static fields and mirrors them to a JSON
 * file, cobblemaniaranked/admin_config.json, under the path that server.method_27050 returns. init
 * must run first: it fixes that path, puts every public field back to its class-load value, then
 * loads the file if present or writes a fresh one. save and load are the only link between fields
 * and file, so a change made through a field lasts past the next init only if save runs after it.
 * init also hooks player joins to record the world creator and send a delayed shop-rank notice;
 * isOwner checks that creator and a co-owner set.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.CobbleMaiaRanked;
import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Configuración global del servidor — cargada desde cobblemaniaranked/admin_config.json
 * en la carpeta del mundo.
 */
public class AdminConfig {

    /**
     * Every public field from here down is captured by the DEFAULTS block and persisted by save
     * under a JSON key spelled exactly like the field name, so a new setting needs a matching line
     * in both save and load.
     */
    public static int     seasonNumber         = 1;
    /**
     * The default is the clock reading taken when the class loads, and DEFAULTS stores that same
     * instant, so a world with no file is saved with the class-load time rather than the time init
     * ran.
     */
    public static long    seasonStartMs        = System.currentTimeMillis();
    /**
     * daysRemaining subtracts whole elapsed days from this value, so with 30 a season started 10.5
     * days ago reports 20 days left and one started 45 days ago reports 0.
     */
    public static int     seasonDurationDays   = 30;
    /**
     * No range check is applied here or in load, so any int from the file is accepted, including
     * zero or a negative value.
     */
    public static int     eloWin               = 50;
    public static int     eloLoss              = 80;
    public static boolean rankedEnabled        = true;

    /**
     * Each reward value holds one or more command texts joined by '|', with %player% in place of a
     * name; this class only stores and persists the text and never splits or substitutes it.
     */
    public static String rewardLider    = "give %player% cobblemon:ultra_ball 20|give %player% cobblemon:exp_candy_xl 5";
    public static String rewardAlto     = "give %player% cobblemon:master_ball 1|give %player% cobblemon:exp_candy_xl 10";
    public static String rewardCampeon  = "give %player% cobblemon:master_ball 2|pokegive %player% dreepy level=50 hp_iv=28 attack_iv=28 defence_iv=28 special_attack_iv=31 special_defence_iv=28 speed_iv=31";

    // ── Recompensas de fin de temporada por rango ─────────────────────────────
    public static String seasonRewardEntrenador = "give %player% cobblemon:fast_ball 32|give %player% cobblemon:ultra_ball 24";
    /**
     * The season and shop reward strings below follow the same format and are each saved and
     * loaded under their own key.
     */
    public static String seasonRewardLider      = "pokegive %player% tyranitar level=50 hp_iv=31 attack_iv=31 defence_iv=28 special_attack_iv=28 special_defence_iv=28 speed_iv=28";
    public static String seasonRewardAlto       = "pokegive %player% dreepy level=1 hp_iv=31 attack_iv=31 defence_iv=29 special_attack_iv=29 special_defence_iv=29 speed_iv=31";
    public static String seasonRewardCampeon    = "pokegive %player% kingambit level=100 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=29 special_defence_iv=31 speed_iv=31";

    // ── Recompensas del Shop+ ─────────────────────────────────────────────────
    public static String shopPlusRewardLider     = "pokegive %player% dragonite level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopPlusRewardAlto      = "pokegive %player% ogerpon-wellspring level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopPlusRewardCampeon   = "pokegive %player% zamazenta level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopPlusSeasonEntrenador = "pokegive %player% salamence level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=28 special_defence_iv=28 speed_iv=28";
    public static String shopPlusSeasonLider      = "pokegive %player% gholdengo level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=30";
    public static String shopPlusSeasonAlto       = "pokegive %player% kingambit level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";
    public static String shopPlusSeasonCampeon    = "pokegive %player% great-tusk level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";

    // ── Recompensas del Shop Elite ────────────────────────────────────────────
    public static String shopEliteRewardLider     = "pokegive %player% dragonite level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    /**
     * Each shop tier starts with the same texts as the Plus tier, but every field is a separate
     * String, so editing or loading one tier leaves the others unchanged.
     */
    public static String shopEliteRewardAlto      = "pokegive %player% ogerpon-wellspring level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopEliteRewardCampeon   = "pokegive %player% zamazenta level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopEliteSeasonEntrenador = "pokegive %player% salamence level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=28 special_defence_iv=28 speed_iv=28";
    public static String shopEliteSeasonLider      = "pokegive %player% gholdengo level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=30";
    public static String shopEliteSeasonAlto       = "pokegive %player% kingambit level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";
    public static String shopEliteSeasonCampeon    = "pokegive %player% great-tusk level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";

    // ── Recompensas del Shop Legendary ───────────────────────────────────────
    public static String shopLegendaryRewardLider      = "pokegive %player% dragonite level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopLegendaryRewardAlto       = "pokegive %player% ogerpon-wellspring level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopLegendaryRewardCampeon    = "pokegive %player% zamazenta level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopLegendarySeasonEntrenador = "pokegive %player% salamence level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=28 special_defence_iv=28 speed_iv=28";
    public static String shopLegendarySeasonLider      = "pokegive %player% gholdengo level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=30";
    public static String shopLegendarySeasonAlto       = "pokegive %player% kingambit level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";
    public static String shopLegendarySeasonCampeon    = "pokegive %player% great-tusk level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";

    // ── Recompensas del Shop Mythical ─────────────────────────────────────────
    public static String shopMythicalRewardLider      = "pokegive %player% dragonite level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopMythicalRewardAlto       = "pokegive %player% ogerpon-wellspring level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopMythicalRewardCampeon    = "pokegive %player% zamazenta level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29";
    public static String shopMythicalSeasonEntrenador = "pokegive %player% salamence level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=28 special_defence_iv=28 speed_iv=28";
    public static String shopMythicalSeasonLider      = "pokegive %player% gholdengo level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=30";
    public static String shopMythicalSeasonAlto       = "pokegive %player% kingambit level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";
    public static String shopMythicalSeasonCampeon    = "pokegive %player% great-tusk level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";

    /** Pokémon baneados inicialmente. */
    public static Set<String> bannedPokemon = new HashSet<>(List.of(
        "mewtwo", "rayquaza", "arceus", "eternatus",
        "zacian", "zamazenta", "calyrex",
        "koraidon", "miraidon", "terapagos",
        "kyogre", "groudon",
        "dialga", "palkia", "giratina",
        "reshiram", "zekrom", "kyurem",
        "xerneas", "yveltal",
        "necrozma", "solgaleo", "lunala",
        "zygarde", "pheromosa", "naganadel",
        "genesect", "marshadow", "blaziken",
        "darkrai", "shaymin", "deoxys",
        "ho-oh", "lugia", "regigigas",
        "slaking", "melmetal", "calyrex",
        "flutter-mane",
        "iron-bundle", "chi-yu",
        "chien-pao",
        "gouging-fire", "raging-bolt",
        "iron-boulder", "iron-crown",
        "iron-valiant",
        "iron-hands", "iron-moth",
        "iron-treads", "iron-jugulis",
        "iron-leaves",
        "iron-sphinx",
        "aegislash",
        "kyurem-white",
        "landorus", "houndstone",
        "annihilape", "espathra",
        "baxcalibur", "dondozo",
        "garganacl", "volcarona",
        "regieleki", "archaludon",
        "pecharunt", "urshifu-rapid-strike",
        "palafin-hero",
        "ogerpon-hearthflame",
        "ogerpon-wellspring",
        "ogerpon-cornerstone",
        "darmanitan-galar",
        "kingambit", "gholdengo",
        "annihilape", "great-tusk"
    ));

    /** Habilidades baneadas inicialmente. */
    public static Set<String> bannedAbilities = new HashSet<>(List.of(
        "shadow_tag", "arena_trap", "moody",
        "power_construct", "battle_bond", "zero_to_hero",
        "supreme_overlord", "neutralizing_gas", "as_one",
        "illusion", "wonder_guard", "sand_veil",
        "snow_cloak", "magnet_pull"
    ));

    /** Movimientos baneados inicialmente. */
    public static Set<String> bannedMoves = new HashSet<>(List.of(
        "fissure", "horn_drill", "guillotine", "sheer_cold",
        "double_team", "minimize", "acupressure",
        "baton_pass", "shed_tail", "swagger",
        "last_respects", "chatter"
    ));

    /** Posiciones de las arenas (x, y, z). */
    public static double[][] arenas = {
            {211, 267, -78}, {211, 267, -88}, {211, 267, -98}, {211, 267, -108}, {211, 267, -118}
    };

    /** Posiciones de las arenas de Dobles. */
    public static double[][] doublesArenas = {
            {311, 267, -78}, {311, 267, -88}, {311, 267, -98}, {311, 267, -108}, {311, 267, -118}
    };

    /** Posiciones de las arenas de 2vs2. */
    public static double[][] twovtwoArenas = {
            {411, 267, -78}, {411, 267, -88}, {411, 267, -98}, {411, 267, -108}, {411, 267, -118}
    };

    /**
     * These bracket values are saved after the arena tables; a file that lacks any of their keys
     * leaves that value at the default shown here.
     */
    public static int doublesEloWin  = 50;
    public static int doublesEloLoss = 80;
    public static int twovtwoEloWin  = 50;
    public static int twovtwoEloLoss = 80;

    /**
     * Returns the live array, not a copy, so row edits made through it are what save writes next;
     * the copy held in DEFAULTS is not touched by such edits.
     */
    public static double[][] getArenas() {
        return arenas;
    }

    /**
     * Baneos configurables para el bracket de Dobles.
     * Se cargan/guardan desde admin_config.json.
     * Por defecto se copian de las listas globales.
     */
    public static Set<String> doublesBannedPokemon   = new HashSet<>(bannedPokemon);
    /**
     * These sets are built from the global lists once, at class load, and are independent from
     * then on: later edits to bannedPokemon, bannedAbilities or bannedMoves never reach them.
     */
    public static Set<String> doublesBannedAbilities = new HashSet<>(bannedAbilities);
    public static Set<String> doublesBannedMoves     = new HashSet<>(bannedMoves);

    /** Baneos configurables para el bracket de 2 vs 2. */
    public static Set<String> twovtwoBannedPokemon   = new HashSet<>(bannedPokemon);
    /**
     * Like the Doubles sets, these start as copies of the built-in global lists and are loaded
     * only from their own twovtwo keys.
     */
    public static Set<String> twovtwoBannedAbilities = new HashSet<>(bannedAbilities);
    public static Set<String> twovtwoBannedMoves     = new HashSet<>(bannedMoves);

    /**
     * UUID del jugador que creó el mundo — registrado al primer join.
     * isOwner(player) lo usa para darle permisos de dueño sin necesidad de op.
     */
    public static UUID worldCreatorUuid = null;

    /** UUIDs de co-owners adicionales (persistidos en config). */
    public static Set<UUID> additionalOwners = new HashSet<>();

    /**
     * The built-in value of every public setting above, taken when the class loads. init puts them
     * back before it reads a world's file, so a world started after another one in the same
     * process does not take over that world's creator, owners, bans or rewards.
     */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();
    static {
        // Static initializers run in textual order, so this block sees the values assigned above;
        // a public field declared below it would be captured with its zero or null value, and a
        // public static final one would make init's reset throw.
        try {
            // getFields returns only public fields, which keeps configFile and GSON out of the
            // map; every field here is static, so get(null) reads it.
            for (Field f : AdminConfig.class.getFields()) DEFAULTS.put(f, copyOf(f.get(null)));
        } catch (IllegalAccessException e) {
            // An access failure stops the class from loading at all instead of leaving a partial
            // defaults map behind.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Sets and arena tables are copied, so that later changes never reach the defaults. */
    private static Object copyOf(Object value) {
        // A fresh HashSet keeps later add and clear calls on the live set from reaching the stored
        // default; the String and UUID elements are shared, which is harmless because they are
        // immutable.
        if (value instanceof Set<?> set) return new HashSet<>(set);
        // Each row is cloned as well, because load writes coordinates into the existing rows in
        // place; copying only the outer array would let those writes change the stored default.
        if (value instanceof double[][] table) return Arrays.stream(table).map(double[]::clone).toArray(double[][]::new);
        // Strings, boxed numbers and booleans, UUIDs and null cannot be changed in place, so they
        // are returned as they are.
        return value;
    }

    /**
     * Null until init runs; save returns without writing while it is null, and load would fail on
     * it, with the failure logged.
     */
    private static Path configFile;
    /**
     * The same instance parses in load and writes in save; pretty printing only affects layout,
     * not which keys are read back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void init(MinecraftServer server) {
        // The ranked folder is created under whatever path server.method_27050 gives for
        // class_5218.field_24188, and the config file always sits directly inside it.
        Path dir = server.method_27050(class_5218.field_24188).resolve("cobblemaniaranked");
        configFile = dir.resolve("admin_config.json");
        try {
            // Each field gets a new copy of its default, so the stored value is never shared with
            // the live field; the reset runs before load so that keys missing from this world's
            // file fall back to built-in values, not to the previous world's.
            for (Map.Entry<Field, Object> d : DEFAULTS.entrySet()) d.getKey().set(null, copyOf(d.getValue()));
        } catch (IllegalAccessException e) {
            // A failure here leaves the fields not yet reset as they were, and init still goes on
            // to read or create the file.
            CobbleMaiaRanked.LOGGER.error("Error restaurando AdminConfig", e);
        }
        try {
            // createDirectories succeeds without change when the folder already exists, so this is
            // safe on every start.
            Files.createDirectories(dir);
            // A new world gets a file written from the just-restored defaults, so after the first
            // init the file lists every key.
            if (Files.exists(configFile)) load();
            else save();
        } catch (IOException e) {
            // Only I/O errors from creating the folder or saving reach this point, since load
            // catches its own exceptions.
            CobbleMaiaRanked.LOGGER.error("Error inicializando AdminConfig", e);
        }

        // En un mundo no dedicado, el primer jugador que entra queda registrado como creador del mundo
        ServerPlayConnectionEvents.JOIN.register((handler, sender, srv) -> {
            // The creator is set at most once: only while worldCreatorUuid is still null and
            // srv.method_3816() returns false; a value loaded from the file blocks this branch
            // entirely.
            if (worldCreatorUuid == null && !srv.method_3816()) {
                // The first joining player who meets that condition becomes the creator; isOwner
                // then treats that UUID as an owner.
                worldCreatorUuid = handler.field_14140.method_5667();
                // Saving right away writes the creator key, so the next init loads it instead of
                // waiting for another join.
                save();
                CobbleMaiaRanked.LOGGER.info("World creator registrado: {}",
                    handler.field_14140.method_5477().getString());
            }
            // ── Notificación de rango activo ──────────────────────────────
            PlayerData pd = RankedDatabase.getOrCreate(
                handler.field_14140.method_5667(),
                handler.field_14140.method_5477().getString());
            // getOrCreate runs on every join, so each joining player gets a record; the notice is
            // scheduled 2000 ms later on the delayed executor, which runs off the server thread,
            // and srv.execute hands the actual send back to the server.
            if (pd.shopRank > 0) {
                // Pequeño retraso para que cargue el cliente antes de enviar el aviso
                CompletableFuture.delayedExecutor(2000L, TimeUnit.MILLISECONDS).execute(() ->
                    srv.execute(() -> handler.field_14140.method_7353(
                        class_2561.method_43470(
                            "§6§l✦ Rango de tienda activo: " + pd.getShopRankName() +
                            " §7— visita §e/ranked §7→ Recompensas para ver tus premios."
                        ), false)));
            }
        });
    }

    public static void save() {
        // Calls made before init have nowhere to write and do nothing.
        if (configFile == null) return;
        try {
            // The JSON object is rebuilt from scratch on every call, so it always mirrors the
            // current fields and never keeps stale keys.
            JsonObject obj = new JsonObject();
            obj.addProperty("seasonNumber",        seasonNumber);
            obj.addProperty("seasonStartMs",       seasonStartMs);
            obj.addProperty("seasonDurationDays",  seasonDurationDays);
            obj.addProperty("eloWin",              eloWin);
            obj.addProperty("eloLoss",             eloLoss);
            obj.addProperty("rankedEnabled",       rankedEnabled);
            obj.addProperty("rewardLider",         rewardLider);
            obj.addProperty("rewardAlto",          rewardAlto);
            obj.addProperty("rewardCampeon",       rewardCampeon);
            obj.addProperty("seasonRewardEntrenador",    seasonRewardEntrenador);
            obj.addProperty("seasonRewardLider",         seasonRewardLider);
            obj.addProperty("seasonRewardAlto",          seasonRewardAlto);
            obj.addProperty("seasonRewardCampeon",       seasonRewardCampeon);
            obj.addProperty("shopPlusRewardLider",       shopPlusRewardLider);
            obj.addProperty("shopPlusRewardAlto",        shopPlusRewardAlto);
            obj.addProperty("shopPlusRewardCampeon",     shopPlusRewardCampeon);
            obj.addProperty("shopPlusSeasonEntrenador",  shopPlusSeasonEntrenador);
            obj.addProperty("shopPlusSeasonLider",       shopPlusSeasonLider);
            obj.addProperty("shopPlusSeasonAlto",        shopPlusSeasonAlto);
            obj.addProperty("shopPlusSeasonCampeon",     shopPlusSeasonCampeon);
            obj.addProperty("shopEliteRewardLider",      shopEliteRewardLider);
            obj.addProperty("shopEliteRewardAlto",       shopEliteRewardAlto);
            obj.addProperty("shopEliteRewardCampeon",    shopEliteRewardCampeon);
            obj.addProperty("shopEliteSeasonEntrenador", shopEliteSeasonEntrenador);
            obj.addProperty("shopEliteSeasonLider",      shopEliteSeasonLider);
            obj.addProperty("shopEliteSeasonAlto",       shopEliteSeasonAlto);
            obj.addProperty("shopEliteSeasonCampeon",    shopEliteSeasonCampeon);
            obj.addProperty("shopLegendaryRewardLider",      shopLegendaryRewardLider);
            obj.addProperty("shopLegendaryRewardAlto",       shopLegendaryRewardAlto);
            obj.addProperty("shopLegendaryRewardCampeon",    shopLegendaryRewardCampeon);
            obj.addProperty("shopLegendarySeasonEntrenador", shopLegendarySeasonEntrenador);
            obj.addProperty("shopLegendarySeasonLider",      shopLegendarySeasonLider);
            obj.addProperty("shopLegendarySeasonAlto",       shopLegendarySeasonAlto);
            obj.addProperty("shopLegendarySeasonCampeon",    shopLegendarySeasonCampeon);
            obj.addProperty("shopMythicalRewardLider",      shopMythicalRewardLider);
            obj.addProperty("shopMythicalRewardAlto",       shopMythicalRewardAlto);
            obj.addProperty("shopMythicalRewardCampeon",    shopMythicalRewardCampeon);
            obj.addProperty("shopMythicalSeasonEntrenador", shopMythicalSeasonEntrenador);
            obj.addProperty("shopMythicalSeasonLider",      shopMythicalSeasonLider);
            obj.addProperty("shopMythicalSeasonAlto",       shopMythicalSeasonAlto);
            obj.addProperty("shopMythicalSeasonCampeon",    shopMythicalSeasonCampeon);

            // Sets become arrays in HashSet iteration order, so the order in the file may change
            // from one save to the next; a set cannot hold duplicates, so the array has none.
            JsonArray pk = new JsonArray();
            bannedPokemon.forEach(pk::add); obj.add("bannedPokemon", pk);
            JsonArray ab = new JsonArray();
            bannedAbilities.forEach(ab::add); obj.add("bannedAbilities", ab);
            JsonArray mv = new JsonArray();
            bannedMoves.forEach(mv::add); obj.add("bannedMoves", mv);

            // Listas de baneo separadas por bracket
            JsonArray dpk = new JsonArray();
            // Each bracket's lists are written under their own keys, so the file can hold a
            // Doubles or 2vs2 ban list that differs from the global one.
            doublesBannedPokemon.forEach(dpk::add); obj.add("doublesBannedPokemon", dpk);
            JsonArray dab = new JsonArray();
            doublesBannedAbilities.forEach(dab::add); obj.add("doublesBannedAbilities", dab);
            JsonArray dmv = new JsonArray();
            doublesBannedMoves.forEach(dmv::add); obj.add("doublesBannedMoves", dmv);
            JsonArray tpk = new JsonArray();
            twovtwoBannedPokemon.forEach(tpk::add); obj.add("twovtwoBannedPokemon", tpk);
            JsonArray tab = new JsonArray();
            twovtwoBannedAbilities.forEach(tab::add); obj.add("twovtwoBannedAbilities", tab);
            JsonArray tmv = new JsonArray();
            twovtwoBannedMoves.forEach(tmv::add); obj.add("twovtwoBannedMoves", tmv);

            // Owners are written as UUID strings; load turns them back with UUID.fromString.
            JsonArray ow = new JsonArray();
            additionalOwners.forEach(u -> ow.add(u.toString()));
            obj.add("additionalOwners", ow);

            // Arenas de combate
            JsonArray arenasArr = new JsonArray();
            // Only the first three values of each row are written, and every row must have at
            // least three, since a shorter row throws an exception that the IOException handler
            // does not catch.
            for (double[] arena : arenas) {
                JsonArray coord = new JsonArray();
                coord.add(arena[0]); coord.add(arena[1]); coord.add(arena[2]);
                arenasArr.add(coord);
            }
            obj.add("arenas", arenasArr);

            // Arenas Doubles
            JsonArray doublesArenasArr = new JsonArray();
            for (double[] arena : doublesArenas) {
                JsonArray coord = new JsonArray();
                coord.add(arena[0]); coord.add(arena[1]); coord.add(arena[2]);
                doublesArenasArr.add(coord);
            }
            obj.add("doublesArenas", doublesArenasArr);

            // Arenas 2vs2
            JsonArray twovtwoArenasArr = new JsonArray();
            for (double[] arena : twovtwoArenas) {
                JsonArray coord = new JsonArray();
                coord.add(arena[0]); coord.add(arena[1]); coord.add(arena[2]);
                twovtwoArenasArr.add(coord);
            }
            obj.add("twovtwoArenas", twovtwoArenasArr);

            // ELO de brackets adicionales
            obj.addProperty("doublesEloWin",  doublesEloWin);
            obj.addProperty("doublesEloLoss", doublesEloLoss);
            obj.addProperty("twovtwoEloWin",  twovtwoEloWin);
            obj.addProperty("twovtwoEloLoss", twovtwoEloLoss);

            // UUID del creador del mundo
            if (worldCreatorUuid != null)
                obj.addProperty("worldCreatorUuid", worldCreatorUuid.toString());

            // worldCreatorUuid is written only when set, so a file without that key leaves it at
            // null after init's reset; writeString creates the file or replaces its whole content.
            Files.writeString(configFile, GSON.toJson(obj));
        } catch (IOException e) {
            // A failed write is only logged; callers get no signal and the fields keep their
            // in-memory values.
            CobbleMaiaRanked.LOGGER.error("Error guardando AdminConfig", e);
        }
    }

    public static void load() {
        try {
            // All keys are optional and read in order into the static fields; the first malformed
            // value throws, is logged, and leaves earlier keys applied and later ones at their
            // defaults.
            JsonObject obj = GSON.fromJson(Files.readString(configFile), JsonObject.class);
            if (obj.has("seasonNumber"))             seasonNumber             = obj.get("seasonNumber").getAsInt();
            // The start is stored as epoch milliseconds, matching System.currentTimeMillis in
            // daysRemaining.
            if (obj.has("seasonStartMs"))            seasonStartMs            = obj.get("seasonStartMs").getAsLong();
            if (obj.has("seasonDurationDays"))       seasonDurationDays       = obj.get("seasonDurationDays").getAsInt();
            if (obj.has("eloWin"))                   eloWin                   = obj.get("eloWin").getAsInt();
            if (obj.has("eloLoss"))                  eloLoss                  = obj.get("eloLoss").getAsInt();
            if (obj.has("rankedEnabled"))            rankedEnabled            = obj.get("rankedEnabled").getAsBoolean();
            if (obj.has("rewardLider"))              rewardLider              = obj.get("rewardLider").getAsString();
            if (obj.has("rewardAlto"))               rewardAlto               = obj.get("rewardAlto").getAsString();
            if (obj.has("rewardCampeon"))            rewardCampeon            = obj.get("rewardCampeon").getAsString();
            if (obj.has("seasonRewardEntrenador"))   seasonRewardEntrenador   = obj.get("seasonRewardEntrenador").getAsString();
            if (obj.has("seasonRewardLider"))        seasonRewardLider        = obj.get("seasonRewardLider").getAsString();
            if (obj.has("seasonRewardAlto"))         seasonRewardAlto         = obj.get("seasonRewardAlto").getAsString();
            if (obj.has("seasonRewardCampeon"))      seasonRewardCampeon      = obj.get("seasonRewardCampeon").getAsString();
            if (obj.has("shopPlusRewardLider"))      shopPlusRewardLider      = obj.get("shopPlusRewardLider").getAsString();
            if (obj.has("shopPlusRewardAlto"))       shopPlusRewardAlto       = obj.get("shopPlusRewardAlto").getAsString();
            if (obj.has("shopPlusRewardCampeon"))    shopPlusRewardCampeon    = obj.get("shopPlusRewardCampeon").getAsString();
            if (obj.has("shopPlusSeasonEntrenador")) shopPlusSeasonEntrenador = obj.get("shopPlusSeasonEntrenador").getAsString();
            if (obj.has("shopPlusSeasonLider"))      shopPlusSeasonLider      = obj.get("shopPlusSeasonLider").getAsString();
            if (obj.has("shopPlusSeasonAlto"))       shopPlusSeasonAlto       = obj.get("shopPlusSeasonAlto").getAsString();
            if (obj.has("shopPlusSeasonCampeon"))    shopPlusSeasonCampeon    = obj.get("shopPlusSeasonCampeon").getAsString();
            if (obj.has("shopEliteRewardLider"))      shopEliteRewardLider      = obj.get("shopEliteRewardLider").getAsString();
            if (obj.has("shopEliteRewardAlto"))       shopEliteRewardAlto       = obj.get("shopEliteRewardAlto").getAsString();
            if (obj.has("shopEliteRewardCampeon"))    shopEliteRewardCampeon    = obj.get("shopEliteRewardCampeon").getAsString();
            if (obj.has("shopEliteSeasonEntrenador")) shopEliteSeasonEntrenador = obj.get("shopEliteSeasonEntrenador").getAsString();
            if (obj.has("shopEliteSeasonLider"))      shopEliteSeasonLider      = obj.get("shopEliteSeasonLider").getAsString();
            if (obj.has("shopEliteSeasonAlto"))       shopEliteSeasonAlto       = obj.get("shopEliteSeasonAlto").getAsString();
            if (obj.has("shopEliteSeasonCampeon"))    shopEliteSeasonCampeon    = obj.get("shopEliteSeasonCampeon").getAsString();
            if (obj.has("shopLegendaryRewardLider"))      shopLegendaryRewardLider      = obj.get("shopLegendaryRewardLider").getAsString();
            if (obj.has("shopLegendaryRewardAlto"))       shopLegendaryRewardAlto       = obj.get("shopLegendaryRewardAlto").getAsString();
            if (obj.has("shopLegendaryRewardCampeon"))    shopLegendaryRewardCampeon    = obj.get("shopLegendaryRewardCampeon").getAsString();
            if (obj.has("shopLegendarySeasonEntrenador")) shopLegendarySeasonEntrenador = obj.get("shopLegendarySeasonEntrenador").getAsString();
            if (obj.has("shopLegendarySeasonLider"))      shopLegendarySeasonLider      = obj.get("shopLegendarySeasonLider").getAsString();
            if (obj.has("shopLegendarySeasonAlto"))       shopLegendarySeasonAlto       = obj.get("shopLegendarySeasonAlto").getAsString();
            if (obj.has("shopLegendarySeasonCampeon"))    shopLegendarySeasonCampeon    = obj.get("shopLegendarySeasonCampeon").getAsString();
            if (obj.has("shopMythicalRewardLider"))      shopMythicalRewardLider      = obj.get("shopMythicalRewardLider").getAsString();
            if (obj.has("shopMythicalRewardAlto"))       shopMythicalRewardAlto       = obj.get("shopMythicalRewardAlto").getAsString();
            if (obj.has("shopMythicalRewardCampeon"))    shopMythicalRewardCampeon    = obj.get("shopMythicalRewardCampeon").getAsString();
            if (obj.has("shopMythicalSeasonEntrenador")) shopMythicalSeasonEntrenador = obj.get("shopMythicalSeasonEntrenador").getAsString();
            if (obj.has("shopMythicalSeasonLider"))      shopMythicalSeasonLider      = obj.get("shopMythicalSeasonLider").getAsString();
            if (obj.has("shopMythicalSeasonAlto"))       shopMythicalSeasonAlto       = obj.get("shopMythicalSeasonAlto").getAsString();
            if (obj.has("shopMythicalSeasonCampeon"))    shopMythicalSeasonCampeon    = obj.get("shopMythicalSeasonCampeon").getAsString();

            // A present key replaces the whole set, so an empty array means nothing is banned; a
            // missing key keeps the reset defaults.
            if (obj.has("bannedPokemon")) {
                bannedPokemon.clear();
                obj.getAsJsonArray("bannedPokemon").forEach(e -> bannedPokemon.add(e.getAsString()));
            }
            if (obj.has("bannedAbilities")) {
                bannedAbilities.clear();
                obj.getAsJsonArray("bannedAbilities").forEach(e -> bannedAbilities.add(e.getAsString()));
            }
            if (obj.has("bannedMoves")) {
                bannedMoves.clear();
                obj.getAsJsonArray("bannedMoves").forEach(e -> bannedMoves.add(e.getAsString()));
            }
            // Listas de baneo por bracket
            if (obj.has("doublesBannedPokemon")) {
                // The bracket sets load only from their own keys: a file with bannedPokemon but no
                // doublesBannedPokemon leaves the Doubles set at the built-in list, not at the
                // list just loaded.
                doublesBannedPokemon.clear();
                obj.getAsJsonArray("doublesBannedPokemon").forEach(e -> doublesBannedPokemon.add(e.getAsString()));
            }
            if (obj.has("doublesBannedAbilities")) {
                doublesBannedAbilities.clear();
                obj.getAsJsonArray("doublesBannedAbilities").forEach(e -> doublesBannedAbilities.add(e.getAsString()));
            }
            if (obj.has("doublesBannedMoves")) {
                doublesBannedMoves.clear();
                obj.getAsJsonArray("doublesBannedMoves").forEach(e -> doublesBannedMoves.add(e.getAsString()));
            }
            if (obj.has("twovtwoBannedPokemon")) {
                twovtwoBannedPokemon.clear();
                obj.getAsJsonArray("twovtwoBannedPokemon").forEach(e -> twovtwoBannedPokemon.add(e.getAsString()));
            }
            if (obj.has("twovtwoBannedAbilities")) {
                twovtwoBannedAbilities.clear();
                obj.getAsJsonArray("twovtwoBannedAbilities").forEach(e -> twovtwoBannedAbilities.add(e.getAsString()));
            }
            if (obj.has("twovtwoBannedMoves")) {
                twovtwoBannedMoves.clear();
                obj.getAsJsonArray("twovtwoBannedMoves").forEach(e -> twovtwoBannedMoves.add(e.getAsString()));
            }
            // UUID.fromString throws on a malformed entry, which lands in the catch below with the
            // set holding only the entries read before it.
            if (obj.has("additionalOwners")) {
                additionalOwners.clear();
                obj.getAsJsonArray("additionalOwners")
                   .forEach(e -> additionalOwners.add(UUID.fromString(e.getAsString())));
            }
            // UUID del creador del mundo
            if (obj.has("worldCreatorUuid"))
                worldCreatorUuid = UUID.fromString(obj.get("worldCreatorUuid").getAsString());

            // Arenas de combate — carga todas las posiciones guardadas
            if (obj.has("arenas")) {
                JsonArray arenasArr = obj.getAsJsonArray("arenas");
                // The arena count never changes from the file: with 5 rows, a file holding 3
                // entries replaces rows 0 to 2 and leaves rows 3 and 4 as they were, while one
                // holding 7 uses only the first 5.
                for (int i = 0; i < Math.min(arenasArr.size(), arenas.length); i++) {
                    JsonArray coord = arenasArr.get(i).getAsJsonArray();
                    // Coordinates are written into the existing rows, which is why DEFAULTS keeps
                    // cloned rows; each entry needs at least three numbers, or the exception stops
                    // the rest of load.
                    arenas[i][0] = coord.get(0).getAsDouble();
                    arenas[i][1] = coord.get(1).getAsDouble();
                    arenas[i][2] = coord.get(2).getAsDouble();
                }
            }
            if (obj.has("doublesArenas")) {
                // Doubles arenas follow the same rules: extra entries are ignored and missing ones
                // keep their current rows.
                JsonArray arr = obj.getAsJsonArray("doublesArenas");
                for (int i = 0; i < Math.min(arr.size(), doublesArenas.length); i++) {
                    JsonArray c = arr.get(i).getAsJsonArray();
                    doublesArenas[i][0] = c.get(0).getAsDouble();
                    doublesArenas[i][1] = c.get(1).getAsDouble();
                    doublesArenas[i][2] = c.get(2).getAsDouble();
                }
            }
            if (obj.has("twovtwoArenas")) {
                // 2vs2 arenas are capped by twovtwoArenas.length in the same way.
                JsonArray arr = obj.getAsJsonArray("twovtwoArenas");
                for (int i = 0; i < Math.min(arr.size(), twovtwoArenas.length); i++) {
                    JsonArray c = arr.get(i).getAsJsonArray();
                    twovtwoArenas[i][0] = c.get(0).getAsDouble();
                    twovtwoArenas[i][1] = c.get(1).getAsDouble();
                    twovtwoArenas[i][2] = c.get(2).getAsDouble();
                }
            }

            // ELO de brackets adicionales
            if (obj.has("doublesEloWin"))  doublesEloWin  = obj.get("doublesEloWin").getAsInt();
            // These keys are read last, so any earlier failure leaves all four bracket values at
            // their defaults.
            if (obj.has("doublesEloLoss")) doublesEloLoss = obj.get("doublesEloLoss").getAsInt();
            if (obj.has("twovtwoEloWin"))  twovtwoEloWin  = obj.get("twovtwoEloWin").getAsInt();
            if (obj.has("twovtwoEloLoss")) twovtwoEloLoss = obj.get("twovtwoEloLoss").getAsInt();

        } catch (Exception e) {
            // Catching Exception also covers an empty file, for which Gson returns null and the
            // first has call throws; fields not yet read keep the values init restored.
            CobbleMaiaRanked.LOGGER.error("Error cargando AdminConfig", e);
        }
    }

    /**
     * Whole days since seasonStartMs, subtracted from seasonDurationDays and floored at zero.
     */
    public static long daysRemaining() {
        // Integer division truncates toward zero, so 10.9 elapsed days count as 10; a start time
        // 2.5 days in the future gives -2 and thus 32 days left for a 30-day season.
        long elapsed = (System.currentTimeMillis() - seasonStartMs) / 86_400_000L;
        // Math.max clamps an overrun season to 0 instead of a negative count.
        return Math.max(0, seasonDurationDays - elapsed);
    }

    /**
     * Verifica si el jugador es dueño — op nivel 4, creador del mundo o co-owner.
     */
    public static boolean isOwner(class_3222 player) {
        // The UUID is read once and reused by the creator and co-owner checks below.
        UUID uuid = player.method_5667();
        // The method_5687(4) check comes first and returns true at once, so the owner lists are
        // consulted only when it fails.
        if (player.method_5687(4)) return true;                             // op nivel 4
        // The null check keeps a world with no recorded creator from matching anyone here.
        if (worldCreatorUuid != null && worldCreatorUuid.equals(uuid)) return true; // creador del mundo
        // Co-owners are loaded from additionalOwners in the file; an empty set simply returns
        // false.
        return additionalOwners.contains(uuid);                             // co-owner manual
    }
}
