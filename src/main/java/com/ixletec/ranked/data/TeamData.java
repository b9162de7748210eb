/*
 * Describes a two-player team: a leader, a member, a team name, and the team's own Elo, wins and
 * losses, under an id that does not depend on which player leads.
 */
package com.ixletec.ranked.data;

import java.util.UUID;

public class TeamData {
   public String teamId;
   public String teamName;
   public UUID leaderUuid;
   public UUID memberUuid;
   public String leaderName;
   public String memberName;
   public int elo = 0;
   public int wins = 0;
   public int losses = 0;

   public TeamData(UUID leaderUuid, String leaderName, UUID memberUuid, String memberName, String teamName) {
      this.leaderUuid = leaderUuid;
      this.leaderName = leaderName;
      this.memberUuid = memberUuid;
      this.memberName = memberName;
      this.teamName = teamName;
      this.teamId = buildTeamId(leaderUuid, memberUuid);
   }

   /**
    * Orders the two UUIDs before joining them, so (a, b) and (b, a) give the same id.
    */
   public static String buildTeamId(UUID a, UUID b) {
      UUID first = a.compareTo(b) < 0 ? a : b;
      UUID second = a.compareTo(b) < 0 ? b : a;
      return first.toString() + "_" + second.toString();
   }

   public String getRankName() {
      if (this.elo >= 1800) {
         return "§6👑 Campeón";
      } else if (this.elo >= 1500) {
         return "§c⚔ Alto Mando";
      } else {
         return this.elo >= 1200 ? "§9🏅 Líder" : "§7🔰 Entrenador";
      }
   }

   public int getWinRate() {
      int total = this.wins + this.losses;
      return total == 0 ? 0 : (int)(this.wins * 100.0 / total);
   }

   public boolean hasPlayer(UUID uuid) {
      return this.leaderUuid.equals(uuid) || this.memberUuid.equals(uuid);
   }

   /**
    * Expects uuid to be on the team: any UUID that is not the leader's, member or not, gets the
    * leader back.
    */
   public UUID getPartner(UUID uuid) {
      return this.leaderUuid.equals(uuid) ? this.memberUuid : this.leaderUuid;
   }
}
