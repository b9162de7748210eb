/*
 * Holds one player's singles and doubles ranked stats and turns them into display text. Elo maps
 * to rank tiers at 1200, 1500 and 1800, shop ranks 1 to 4 map to names and colours, and wins and
 * losses give win rates. RankedDatabase fills the public fields from a JSON file and writes them
 * back.
 */
package com.ixletec.ranked.data;

import java.util.UUID;

public class PlayerData {
   public UUID uuid;
   public String name;
   public int elo;
   public int wins;
   public int losses;
   public int season;
   public int shopRank;
   public int doublesElo;
   public int doublesWins;
   public int doublesLosses;

   /**
    * A new player starts at 0 Elo with no games, in season 1, with the default shop rank 0.
    */
   public PlayerData(UUID uuid, String name) {
      this.shopRank = 0;
      this.doublesElo = 0;
      this.doublesWins = 0;
      this.doublesLosses = 0;
      this.uuid = uuid;
      this.name = name;
      this.elo = 0;
      this.wins = 0;
      this.losses = 0;
      this.season = 1;
   }

   /**
    * Tiers are tested from the top down; for example 1499 fails the 1800 and 1500 tests, fails
    * 1200 too, and gets the lowest tier, while 1200 gets the gym leader tier.
    */
   public String getRankName() {
      if (this.elo >= 1800) {
         return "§6👑 Campeón Pokémon";
      } else if (this.elo >= 1500) {
         return "§c⚔ Alto Mando";
      } else {
         return this.elo >= 1200 ? "§9🏅 Líder de Gimnasio" : "§7🔰 Entrenador Pokémon";
      }
   }

   public String getRankColor() {
      if (this.elo >= 1800) {
         return "§6";
      } else if (this.elo >= 1500) {
         return "§c";
      } else {
         return this.elo >= 1200 ? "§9" : "§7";
      }
   }

   public String getShopRankName() {
      // Any value other than 1 to 4, including negatives, shows the default tier.
      switch (this.shopRank) {
         case 1:
            return "§a✦ Trainer Plus+";
         case 2:
            return "§b✦ Elite";
         case 3:
            return "§d✦ Legendary";
         case 4:
            return "§6✦ Mythical";
         default:
            return "§7✦ Trainer";
      }
   }

   public String getShopRankColor() {
      switch (this.shopRank) {
         case 1:
            return "§a";
         case 2:
            return "§b";
         case 3:
            return "§d";
         case 4:
            return "§6";
         default:
            return "§7";
      }
   }

   public int getWinRate() {
      int total = this.wins + this.losses;
      // Multiplies by 100.0 before dividing so the result is not lost to integer division, then
      // truncates; 2 wins and 1 loss give 66.
      return total == 0 ? 0 : (int)(this.wins * 100.0 / total);
   }

   public int getDoublesWinRate() {
      int total = this.doublesWins + this.doublesLosses;
      return total == 0 ? 0 : (int)(this.doublesWins * 100.0 / total);
   }

   /**
    * Same thresholds as getRankName, applied to doublesElo instead.
    */
   public String getDoublesRankName() {
      if (this.doublesElo >= 1800) {
         return "§6👑 Campeón Pokémon";
      } else if (this.doublesElo >= 1500) {
         return "§c⚔ Alto Mando";
      } else {
         return this.doublesElo >= 1200 ? "§9🏅 Líder de Gimnasio" : "§7🔰 Entrenador Pokémon";
      }
   }

   /**
    * Distance to the next threshold; 1350 Elo gives 1500 - 1350 = 150, and the top tier returns 0.
    */
   public int eloToNextRank() {
      if (this.elo >= 1800) {
         return 0;
      } else if (this.elo >= 1500) {
         return 1800 - this.elo;
      } else {
         return this.elo >= 1200 ? 1500 - this.elo : 1200 - this.elo;
      }
   }

   /**
    * Names the tier that eloToNextRank counts toward, with the same branch bounds, so the two
    * agree on the target.
    */
   public String nextRankName() {
      if (this.elo >= 1800) {
         return "§6MAX";
      } else if (this.elo >= 1500) {
         return "§6👑 Campeón";
      } else {
         return this.elo >= 1200 ? "§c⚔ Alto Mando" : "§9🏅 Líder de Gimnasio";
      }
   }
}
