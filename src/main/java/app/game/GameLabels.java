package app.game;

public final class GameLabels {
   public String name = "";
   public String label;
   public String description;
   public Boolean visible;
   public Boolean enabled;

   public GameLabels() {
      // Both flags share one boxed false value, so they start out false.
      Boolean visible = false;
      this.visible = visible;
      this.enabled = visible;
   }
}
