package com.ixletec.ranked.data;

import com.ixletec.ranked.CobbleMaiaRanked;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Gestiona la persistencia de equipos (2 jugadores en coop).
 * Cada equipo tiene su propio ELO.
 *
 * Archivo: mundo/cobblemaniaranked/teams/<teamId>.json
 */
public class TeamDatabase {

    /**
     * Cache keyed by team id; it only grows while a world runs, so every team loaded or created
     * stays in memory until the next init. HashMap is unsynchronized, so callers must stay on one
     * thread.
     */
    private static final Map<String, TeamData> teams = new HashMap<>();
    /**
     * Stays null until init runs; every disk path checks for null and then works from the cache
     * alone.
     */
    private static Path teamsDir;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void init(MinecraftServer srv) {
        // Team files live under the world save root, in cobblemaniaranked/teams. If creating the
        // directory fails, the error is only logged and later reads and writes fail one by one.
        teamsDir = srv.method_27050(class_5218.field_24188).resolve("cobblemaniaranked/teams");
        // Another world may have run before in this process; its teams are not this world's.
        teams.clear();
        try { Files.createDirectories(teamsDir); }
        catch (IOException e) { CobbleMaiaRanked.LOGGER.error("Error creando directorio de equipos", e); }
    }

    /**
     * Obtiene o crea un equipo para dos jugadores.
     * Si ya existe el team con esos dos UUIDs, lo devuelve.
     */
    public static TeamData getOrCreate(
            UUID leaderUuid, String leaderName,
            UUID memberUuid, String memberName,
            String teamName) {

        // The id comes from both UUIDs, so the same pair of players always maps to the same file
        // and cache entry.
        String id = TeamData.buildTeamId(leaderUuid, memberUuid);
        // A cache hit returns the stored team, and the names passed in are not applied to it.
        if (teams.containsKey(id)) return teams.get(id);

        // Intentar cargar desde disco
        if (teamsDir != null) {
            Path file = teamsDir.resolve(id + ".json");
            if (Files.exists(file)) {
                try {
                    // A file missing any name or UUID field throws here. The error is logged, the
                    // file is kept as .json.bak and the code falls through to create a fresh team,
                    // which then overwrites the file with zero stats.
                    JsonObject obj = GSON.fromJson(Files.readString(file), JsonObject.class);
                    TeamData td = new TeamData(
                            UUID.fromString(obj.get("leaderUuid").getAsString()),
                            obj.get("leaderName").getAsString(),
                            UUID.fromString(obj.get("memberUuid").getAsString()),
                            obj.get("memberName").getAsString(),
                            obj.get("teamName").getAsString());
                    // Files without elo, wins or losses load those counters as 0.
                    td.elo    = obj.has("elo")    ? obj.get("elo").getAsInt()    : 0;
                    td.wins   = obj.has("wins")   ? obj.get("wins").getAsInt()   : 0;
                    td.losses = obj.has("losses") ? obj.get("losses").getAsInt() : 0;
                    teams.put(id, td);
                    return td;
                } catch (Exception e) {
                    CobbleMaiaRanked.LOGGER.error("Error leyendo equipo " + id, e);
                    try { Files.copy(file, file.resolveSibling(id + ".json.bak"), StandardCopyOption.REPLACE_EXISTING); }
                    catch (IOException copyError) { CobbleMaiaRanked.LOGGER.error("Error copiando equipo " + id, copyError); }
                }
            }
        }

        // Crear nuevo equipo
        TeamData td = new TeamData(leaderUuid, leaderName, memberUuid, memberName, teamName);
        teams.put(id, td);
        // A new team is written to disk at once, so a later lookup by player can find it even
        // after the cache is gone.
        save(td);
        return td;
    }

    /** Obtiene el equipo de un jugador (buscando en ambos roles). */
    public static TeamData getByPlayer(UUID playerUuid) {
        // Buscar en caché
        for (TeamData td : teams.values()) {
            // The cache is searched first, and the first team containing the player wins. If a
            // player belongs to several teams, which one comes back depends on HashMap order.
            if (td.hasPlayer(playerUuid)) return td;
        }
        // Buscar en disco
        if (teamsDir == null) return null;
        try (Stream<Path> listing = Files.list(teamsDir)) {
            // The whole listing is read before the loop, so a file written during the scan does
            // not change the file list.
            List<Path> files = listing.collect(Collectors.toList());
            for (Path f : files) {
                // Files without the .json suffix are skipped.
                if (!f.toString().endsWith(".json")) continue;
                try {
                    JsonObject obj = GSON.fromJson(Files.readString(f), JsonObject.class);
                    UUID l = UUID.fromString(obj.get("leaderUuid").getAsString());
                    UUID m = UUID.fromString(obj.get("memberUuid").getAsString());
                    // Only the UUID fields are matched; the file name is not checked against the
                    // player.
                    if (l.equals(playerUuid) || m.equals(playerUuid)) {
                        TeamData td = new TeamData(l,
                                obj.get("leaderName").getAsString(),
                                m, obj.get("memberName").getAsString(),
                                obj.get("teamName").getAsString());
                        td.elo    = obj.has("elo")    ? obj.get("elo").getAsInt()    : 0;
                        td.wins   = obj.has("wins")   ? obj.get("wins").getAsInt()   : 0;
                        td.losses = obj.has("losses") ? obj.get("losses").getAsInt() : 0;
                        // The cache key comes from the teamId the constructor computes, not from
                        // the file name.
                        teams.put(td.teamId, td);
                        return td;
                    }
                } catch (Exception e) { CobbleMaiaRanked.LOGGER.error("Error leyendo equipo " + f, e); }
            }
        } catch (IOException e) { CobbleMaiaRanked.LOGGER.error("Error listando equipos", e); }
        // Null means no cached team and no readable file with this player; unreadable files and
        // listing errors are logged and skipped.
        return null;
    }

    /** Guarda los cambios de un equipo en disco. */
    public static void save(TeamData td) {
        // Before init, save does nothing and changes live only in memory.
        if (teamsDir == null) return;
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("teamId",     td.teamId);
            obj.addProperty("teamName",   td.teamName);
            obj.addProperty("leaderUuid", td.leaderUuid.toString());
            obj.addProperty("leaderName", td.leaderName);
            obj.addProperty("memberUuid", td.memberUuid.toString());
            obj.addProperty("memberName", td.memberName);
            obj.addProperty("elo",        td.elo);
            obj.addProperty("wins",       td.wins);
            obj.addProperty("losses",     td.losses);
            // Each save rewrites the whole file named by teamId with every field, so partial
            // updates are not possible.
            Files.writeString(teamsDir.resolve(td.teamId + ".json"), GSON.toJson(obj));
        } catch (IOException e) {
            CobbleMaiaRanked.LOGGER.error("Error guardando equipo " + td.teamId, e);
        }
    }

    /** Top N equipos por ELO. */
    public static List<TeamData> getTopTeams(int limit) {
        // Añadir los equipos del disco que no están en caché
        List<TeamData> all = new ArrayList<>(teams.values());
        if (teamsDir != null) {
            try (Stream<Path> listing = Files.list(teamsDir)) {
                listing
                     .filter(p -> p.toString().endsWith(".json"))
                     .forEach(p -> {
                         try {
                             JsonObject obj = GSON.fromJson(Files.readString(p), JsonObject.class);
                             // Unlike the other readers, this one needs a teamId field to dedupe
                             // against the cache; a file without it is skipped.
                             String id = obj.get("teamId").getAsString();
                             if (!teams.containsKey(id)) {
                                 TeamData td = new TeamData(
                                         UUID.fromString(obj.get("leaderUuid").getAsString()),
                                         obj.get("leaderName").getAsString(),
                                         UUID.fromString(obj.get("memberUuid").getAsString()),
                                         obj.get("memberName").getAsString(),
                                         obj.get("teamName").getAsString());
                                 td.elo    = obj.has("elo")    ? obj.get("elo").getAsInt()    : 0;
                                 td.wins   = obj.has("wins")   ? obj.get("wins").getAsInt()   : 0;
                                 td.losses = obj.has("losses") ? obj.get("losses").getAsInt() : 0;
                                 // Teams read here go into the result but not into the cache, so
                                 // each call reads every uncached file again.
                                 all.add(td);
                             }
                         } catch (Exception e) { CobbleMaiaRanked.LOGGER.error("Error leyendo equipo " + p, e); }
                     });
            } catch (IOException e) { CobbleMaiaRanked.LOGGER.error("Error listando equipos", e); }
        }
        // Highest ELO first, then at most limit entries. A negative limit makes stream limit throw
        // IllegalArgumentException.
        return all.stream()
                .sorted(Comparator.comparingInt((TeamData t) -> t.elo).reversed())
                .limit(limit)
                .collect(Collectors.toList());
    }
}
