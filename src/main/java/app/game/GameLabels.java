/*
 * Mutable holder for a named item's label and description, with visible and enabled flags that
 * both start false.
 */
package app.game;

public final class GameLabels {
   public String name = "";
   public String label;
   public String description;
   public Boolean visible;
   public Boolean enabled;

   public GameLabels() {
      this.visible = false;
      this.enabled = false;
   }
}
