/*
 * Holds the settings and saved state of one game (type selectors, player names, display tags,
 * timers and a scoreboard entry) and builds the two on-screen team labels from them. The label
 * methods read gameType and gameSubType to pick one of three forms. The first is a single name.
 * The second is a pair of names cut to eight characters. The third is a numbered pair whose
 * serving player is wrapped in <u> tags, and it needs scoreboard to be set. toString writes out
 * every field.
 */
package app.game;

import android.support.v4.media.StaticHelpers;

import app.history.GameHistoryEntry;

public final class GameParam {
   public int gameType;
   public int gameSubType;
   public int gamePointType;
   public int firstServer;
   /**
    * Source of server, leftServer and rightServer for the label methods; the constructor leaves it
    * null.
    */
   public GameHistoryEntry scoreboard;
   public String gameTitle;
   public long countDownTimerValue;
   public boolean isCountDownChecked;
   public long timeDurationValue;
   public String player1Name;
   public String player2Name;
   public String player3Name;
   public String player4Name;
   public String displayTag1;
   public String displayTag2;
   public boolean changeCount;
   public boolean scoreResolutionGame;
   public long matchTimer;
   public long lastSaveTime;
   public long basketballCountdownTimerLeft;
   public long basketballShotTimerLeft;
   public Boolean isBasketballShotWasActive;
   public Boolean isBasketballShotWasPaused;
   public boolean isHidden;
   public int quarterNumber;

   /**
    * Strings start empty rather than null, so the label methods can call length() on the player
    * names; the type selectors, scoreboard, matchTimer and lastSaveTime keep Java defaults.
    */
   public GameParam() {
      this.gameTitle = "";
      this.countDownTimerValue = 0L;
      this.isCountDownChecked = false;
      this.timeDurationValue = 0L;
      this.player1Name = "";
      this.player2Name = "";
      this.player3Name = "";
      this.player4Name = "";
      this.displayTag1 = "";
      this.displayTag2 = "";
      this.changeCount = false;
      this.scoreResolutionGame = false;
      this.isHidden = false;
      this.basketballCountdownTimerLeft = 0L;
      this.basketballShotTimerLeft = 0L;
      // One boxed false is shared by both shot flags; reassigning either field later does not
      // affect the other.
      Boolean shotFlagDefault = false;
      this.isBasketballShotWasActive = shotFlagDefault;
      this.isBasketballShotWasPaused = shotFlagDefault;
      this.quarterNumber = 0;
   }

   public final String formatPlayer1Label(boolean isTablet) {
      StringBuilder builder;
      String name1;
      String name2;
      // pairs show both shortened names; the serving player gets underlined
      if (this.gameSubType == 1 && (this.gameType == 0 || this.gameType == 3 ||this.gameType == 11) || this.gameType == 6 || this.gameType == 7) {
         name1 = this.player1Name;
         name2 = this.player2Name;
         // Names longer than eight characters are cut to their first eight, e.g. Christopher
         // becomes Christop; shorter names pass unchanged.
         if (name1.length() > 8) {
            name1 = name1.substring(0, 8);
         }

         if (name2.length() > 8) {
            name2 = name2.substring(0, 8);
         }

         // gameType 11 gets numbered labels on any device, gameType 7 only when isTablet is true;
         // both paths dereference scoreboard, so it must be non-null here.
         if ((isTablet && this.gameType == 7) || this.gameType == 11) {
            // The server is underlined only while team 0 serves and leftServer is known,
            // meaning not -1. A value of 0 underlines player 1; any other value underlines player
            // 2.
            if (this.scoreboard.server == 0 && this.scoreboard.leftServer != -1) {
               if (this.scoreboard.leftServer == 0) {
                  builder = (new StringBuilder()).append("<u>1 ").append(name1).append("</u> / 2 ").append(name2);
               } else {
                  builder = (new StringBuilder()).append("1 ").append(name1).append(" / <u>2 ").append(name2).append("</u>");
               }

               return builder.toString();
            } else {
               // With team 0 not serving or leftServer unknown, the pair keeps its 1/2 numbering
               // but gets no underline.
               builder = (new StringBuilder()).append("1 ");
               return builder.append(name1).append(" / 2 ").append(name2).toString();
            }
         } else {
            // Other paired types get name2 after " / ", with no numbers or underline tags added
            // here.
            builder = StaticHelpers.builderOf(name1).append(" / ");
            return builder.append(name2).toString();
         }
      } else if (this.gameSubType == 0 && this.gameType == 11) {
         // gameType 11 with gameSubType 0 underlines the single name only while scoreboard.server
         // is 0, which also needs a non-null scoreboard.
         return this.scoreboard.server != 0 ? this.player1Name : (new StringBuilder()).append("<u>").append(this.player1Name).append("</u>").toString();
      } else {
         // Every other combination returns the full name, untruncated.
         return this.player1Name;
      }
   }

   /**
    * Mirrors formatPlayer1Label for team two. The outer test is the negation of the doubles
    * condition. The doubles branch uses players 3 and 4, server 1 and rightServer.
    */
   public final String formatPlayer2Label(boolean isTablet) {
      if ((this.gameSubType != 1 || this.gameType != 0 && this.gameType != 3 && this.gameType != 11) && this.gameType != 6 && this.gameType != 7) {
         if (this.gameSubType == 0 && this.gameType == 11) {
            // Team two's single name is underlined only while scoreboard.server is 1.
            return this.scoreboard.server != 1 ? this.player2Name : (new StringBuilder()).append("<u>").append(this.player2Name).append("</u>").toString();
         } else {
            return this.player2Name;
         }
      } else {
         String name1 = this.player3Name;
         String name2 = this.player4Name;
         // Players 3 and 4 get the same eight-character cut as team one.
         if (name1.length() > 8) {
            name1 = name1.substring(0, 8);
         }

         if (name2.length() > 8) {
            name2 = name2.substring(0, 8);
         }

         StringBuilder builder;
         if ((isTablet && this.gameType == 7) || this.gameType == 11) {
            // A rightServer of 0 underlines player 3 as entry 1, and any other known value
            // underlines player 4; -1 leaves both plain.
            if (this.scoreboard.server == 1 && this.scoreboard.rightServer != -1) {
               if (this.scoreboard.rightServer == 0) {
                  builder = (new StringBuilder()).append("<u>1 ").append(name1).append("</u> / 2 ").append(name2);
               } else {
                  builder = (new StringBuilder()).append("1 ").append(name1).append(" / <u>2 ").append(name2).append("</u>");
               }

               return builder.toString();
            } else {
               builder = (new StringBuilder()).append("1 ");
               return builder.append(name1).append(" / 2 ").append(name2).toString();
            }
         } else {
            builder = StaticHelpers.builderOf(name1).append(" / ");
            return builder.append(name2).toString();
         }
      }
   }

   @Override
   public String toString() {
      // Names, tags and timers are keyed in snake_case, and gameBtnStatus is written as a fixed 0
      // with no backing field.
      return "JsonGameParam{gameType=" + this.gameType + ", gameSubType=" + this.gameSubType + ", gamePointType=" + this.gamePointType + ", firstServer=" + this.firstServer + ", scoreboard=" + this.scoreboard + ", gameTitle='" + this.gameTitle + '\'' + ", countDownTimerValue=" + this.countDownTimerValue + ", isCountDownChecked=" + this.isCountDownChecked + ", timeDurationValue=" + this.timeDurationValue + ", player_name_1='" + this.player1Name + '\'' + ", player_name_2='" + this.player2Name + '\'' + ", player_name_3='" + this.player3Name + '\'' + ", player_name_4='" + this.player4Name + '\'' + ", display_tag_1='" + this.displayTag1 + '\'' + ", display_tag_2='" + this.displayTag2 + '\'' + ", change_count=" + this.changeCount + ", score_resolution_game=" + this.scoreResolutionGame + ", match_timer=" + this.matchTimer + ", last_save_time=" + this.lastSaveTime + ", gameBtnStatus=0" + ", basketballCountdownTimerLeft=" + this.basketballCountdownTimerLeft + ", basketballShotTimerLeft=" + this.basketballShotTimerLeft + ", isBasketballShotWasActive=" + this.isBasketballShotWasActive + ", isBasketballShotWasPaused=" + this.isBasketballShotWasPaused + ", quarterNumber=" + this.quarterNumber + '}';
   }
}
