/*
 * Carries a single int code between the scoring rules and their callers.
 */
package app.result;

/**
 * Outcome of one rally: 0 normal, 1 offer the tiebreak, 2 offer the super tiebreak, 3 set finished
 * but match not won. In the game config it holds the tennis/padel format code (gameSubType).
 */
public class ActionResult {
    public int code;

    /**
     * Leaves code at 0, the normal outcome.
     */
    public ActionResult() {
    }

    public ActionResult(int code) {
        this.code = code;
    }
}
