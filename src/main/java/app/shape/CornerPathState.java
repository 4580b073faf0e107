/*
 * Caches a shape's per-corner and per-edge shadow pieces, together with flags for the ones that
 * need rebuilding.
 */
package app.shape;

import java.util.BitSet;

/**
 * The shadow pieces of a shape's last build: flags 0..3 mark corners and 4..7 edges that still
 * need a new path.
 */
public class CornerPathState {
    /**
     * All eight flags start clear, and both arrays start with null entries.
     */
    public final BitSet dirtyFlags = new BitSet(8);
    public final ShapeElement[] cornerPaths = new ShapeElement[4];
    public final ShapeElement[] edgePaths = new ShapeElement[4];
}
