package handlers;

/**
 * Held in SettingsActivity's static field. No caller uses a member of it, so it holds none.
 */
public final class SettingsDefaults {
}
