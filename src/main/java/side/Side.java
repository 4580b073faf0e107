/*
 * Names the two teams; the tests use Home as a key of a match's points map.
 */
package side;

/**
 * The two sides of a match feed: Home is team 0 (players 1 and 2), Away is team 1.
 */
public enum Side {
    Home,
    Away
}
