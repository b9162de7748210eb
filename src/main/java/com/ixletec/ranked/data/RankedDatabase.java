/*
 * Keeps ranked player records in a static in-memory cache backed by one JSON file per UUID, under
 * a directory resolved from the server's save path, plus a singles queue kept in join order. init
 * must run first: until dataDir is set, getOrCreate builds in-memory records only, save writes
 * nothing and getTopPlayers returns an empty list. Result methods load or create the record
 * through getOrCreate, update it, and rewrite the whole file. getTopPlayers merges cached records
 * with files not yet loaded to rank everyone by Elo.
 */
package com.ixletec.ranked.data;

import com.ixletec.ranked.CobbleMaiaRanked;
import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.util.RewardManager;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class RankedDatabase {
   /**
    * Records loaded or created since init, keyed by UUID; once a record is cached, its file is not
    * read again.
    */
   private static final Map<UUID, PlayerData> players = new HashMap<>();
   /**
    * A linked set keeps join order and ignores a second join by the same UUID.
    */
   private static final Set<UUID> queue = new LinkedHashSet<>();
   private static Path dataDir = null;
   private static MinecraftServer server = null;
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

   public static boolean isInitialized() {
      return dataDir != null;
   }

   /**
    * Has to run before any record is read or written for changes to reach disk.
    */
   public static void init(MinecraftServer srv) {
      server = srv;
      // Another world may have run before in this process; its players are not this world's.
      players.clear();
      queue.clear();
      // dataDir is assigned before the directory is created, so it stays set even when creation
      // fails; later writes then log their own errors.
      dataDir = srv.method_27050(class_5218.field_24188).resolve("cobblemaniaranked/players");

      try {
         Files.createDirectories(dataDir);
         CobbleMaiaRanked.LOGGER.info("✦ Datos ranked en: " + dataDir);
      } catch (IOException e) {
         CobbleMaiaRanked.LOGGER.error("Error creando directorio de datos", e);
      }

   }

   public static PlayerData getOrCreate(UUID uuid, String name) {
      // The cached record wins over the file, so changes made to the file while the record is
      // cached are not seen.
      if (players.containsKey(uuid)) {
         return players.get(uuid);
      } else {
         if (dataDir != null) {
            Path file = dataDir.resolve(uuid + ".json");
            if (Files.exists(file)) {
               try {
                  JsonObject obj = GSON.fromJson(Files.readString(file), JsonObject.class);
                  PlayerData data = new PlayerData(uuid, name);
                  // Each missing key falls back to the constructor's default; a stored name
                  // replaces the one passed in, so the caller's name is used only when the file
                  // has none.
                  data.elo = obj.has("elo") ? obj.get("elo").getAsInt() : 0;
                  data.wins = obj.has("wins") ? obj.get("wins").getAsInt() : 0;
                  data.losses = obj.has("losses") ? obj.get("losses").getAsInt() : 0;
                  data.season = obj.has("season") ? obj.get("season").getAsInt() : 1;
                  data.name = obj.has("name") ? obj.get("name").getAsString() : name;
                  data.shopRank = obj.has("shopRank") ? obj.get("shopRank").getAsInt() : 0;
                  data.doublesElo = obj.has("doublesElo") ? obj.get("doublesElo").getAsInt() : 0;
                  data.doublesWins = obj.has("doublesWins") ? obj.get("doublesWins").getAsInt() : 0;
                  data.doublesLosses = obj.has("doublesLosses") ? obj.get("doublesLosses").getAsInt() : 0;
                  players.put(uuid, data);
                  return data;
               } catch (Exception e) {
                  CobbleMaiaRanked.LOGGER.error("Error leyendo datos de " + uuid, e);
                  // The unreadable file is kept beside the new record that replaces it.
                  try {
                     Files.copy(file, file.resolveSibling(uuid + ".json.bak"), StandardCopyOption.REPLACE_EXISTING);
                  } catch (IOException copyError) {
                     CobbleMaiaRanked.LOGGER.error("Error copiando datos de " + uuid, copyError);
                  }
               }
            }
         }

         // Reached for a new player, when init has not run, or after a failed read. Saving at once
         // writes the file that getTopPlayers will list, and after a failed read it replaces the
         // unreadable one.
         PlayerData data = new PlayerData(uuid, name);
         players.put(uuid, data);
         save(data);
         return data;
      }
   }

   public static void addWinWithElo(class_3222 player, int eloGain) {
      PlayerData data = getOrCreate(player.method_5667(), player.method_5477().getString());
      ++data.wins;
      // A negative gain cannot take Elo below 0, and the reward check then receives the new value.
      data.elo = Math.max(0, data.elo + eloGain);
      save(data);
      RewardManager.giveRankUpReward(player, data.elo);
   }

   public static void addLossWithElo(class_3222 player, int eloLoss) {
      PlayerData data = getOrCreate(player.method_5667(), player.method_5477().getString());
      ++data.losses;
      // At 0 there is nothing to lose; otherwise the loss stops at the floor of the current tier,
      // so 1520 losing 50 ends at 1500, not 1470.
      if (data.elo > 0) {
         data.elo = Math.max(rankFloor(data.elo), data.elo - eloLoss);
      }

      save(data);
   }

   /**
    * Lowest Elo of the tier that contains elo; the loss methods use it so a reached tier is never
    * lost.
    */
   public static int rankFloor(int elo) {
      if (elo >= 1800) {
         return 1800;
      } else if (elo >= 1500) {
         return 1500;
      } else {
         return elo >= 1200 ? 1200 : 0;
      }
   }

   public static void addWin(class_3222 player) {
      // The fixed amounts come from AdminConfig as read at call time.
      addWinWithElo(player, AdminConfig.eloWin);
   }

   public static void addLoss(class_3222 player) {
      addLossWithElo(player, AdminConfig.eloLoss);
   }

   /**
    * Updates only the doubles fields and, unlike addWinWithElo, triggers no rank-up reward.
    */
   public static void addDoublesWin(class_3222 player, int eloGain) {
      PlayerData data = getOrCreate(player.method_5667(), player.method_5477().getString());
      ++data.doublesWins;
      data.doublesElo = Math.max(0, data.doublesElo + eloGain);
      save(data);
   }

   /**
    * Needs no check for 0 because the floor of 0 is 0, so 30 Elo losing 50 ends at max(0, -20) =
    * 0.
    */
   public static void addDoublesLoss(UUID uuid, String name, int eloLoss) {
      PlayerData data = getOrCreate(uuid, name);
      ++data.doublesLosses;
      data.doublesElo = Math.max(rankFloor(data.doublesElo), data.doublesElo - eloLoss);
      save(data);
   }

   /**
    * Rebuilds the full record with the same keys getOrCreate reads and replaces the file. A write
    * failure is only logged, and the cached record keeps the new values.
    */
   public static void save(PlayerData data) {
      if (dataDir != null) {
         try {
            JsonObject obj = new JsonObject();
            obj.addProperty("uuid", data.uuid.toString());
            obj.addProperty("name", data.name);
            obj.addProperty("elo", data.elo);
            obj.addProperty("wins", data.wins);
            obj.addProperty("losses", data.losses);
            obj.addProperty("season", data.season);
            obj.addProperty("shopRank", data.shopRank);
            obj.addProperty("doublesElo", data.doublesElo);
            obj.addProperty("doublesWins", data.doublesWins);
            obj.addProperty("doublesLosses", data.doublesLosses);
            Files.writeString(dataDir.resolve(data.uuid + ".json"), GSON.toJson(obj));
         } catch (IOException e) {
            CobbleMaiaRanked.LOGGER.error("Error guardando datos de " + data.uuid, e);
         }
      }

   }

   public static boolean isInQueue(UUID uuid) {
      return queue.contains(uuid);
   }

   public static void joinQueue(UUID uuid) {
      queue.add(uuid);
   }

   public static void leaveQueue(UUID uuid) {
      queue.remove(uuid);
   }

   public static int getQueueSize() {
      return queue.size();
   }

   public static MinecraftServer getServer() {
      return server;
   }

   /**
    * Cached records are taken as they are, and each .json file whose UUID is not cached is parsed
    * into a record that is used once. The suffix filter skips the .json.bak copies left by a
    * failed read.
    */
   public static List<PlayerData> getTopPlayers(int limit) {
      if (dataDir == null) {
         return new ArrayList<>();
      } else {
         try (Stream<Path> files = Files.list(dataDir)) {
            List<PlayerData> all = new ArrayList<>(players.values());
            files.filter((p) -> {
               return p.toString().endsWith(".json");
            }).forEach((path) -> {
               try {
                  JsonObject obj = GSON.fromJson(Files.readString(path), JsonObject.class);
                  // uuid, name, elo, wins and losses are read without a has check; a file missing
                  // one of them throws here, is logged and is left out of the ranking.
                  UUID uid = UUID.fromString(obj.get("uuid").getAsString());
                  if (!players.containsKey(uid)) {
                     // These records are read fresh from the file and never cached.
                     PlayerData d = new PlayerData(uid, obj.get("name").getAsString());
                     d.elo = obj.get("elo").getAsInt();
                     d.wins = obj.get("wins").getAsInt();
                     d.losses = obj.get("losses").getAsInt();
                     d.shopRank = obj.has("shopRank") ? obj.get("shopRank").getAsInt() : 0;
                     d.season = obj.has("season") ? obj.get("season").getAsInt() : 1;
                     d.doublesElo = obj.has("doublesElo") ? obj.get("doublesElo").getAsInt() : 0;
                     d.doublesWins = obj.has("doublesWins") ? obj.get("doublesWins").getAsInt() : 0;
                     d.doublesLosses = obj.has("doublesLosses") ? obj.get("doublesLosses").getAsInt() : 0;
                     all.add(d);
                  }
               } catch (Exception e) {
                  CobbleMaiaRanked.LOGGER.error("Error leyendo datos de " + path, e);
               }

            });
            // Sorted by Elo, highest first, then cut to limit; with limit 10 and 25 records, the
            // 10 highest are returned.
            return all.stream().sorted(Comparator.comparingInt((PlayerData d) -> {
               return d.elo;
            }).reversed()).limit(limit).collect(Collectors.toList());
         } catch (IOException e) {
            // If the directory cannot be listed, the cached records come back unsorted and without
            // the limit.
            return new ArrayList<>(players.values());
         }
      }
   }
}
