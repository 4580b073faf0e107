/*
 * Wraps the state object that receives a build's paths.
 */
package app.shape;

/** Receives the corner and edge paths of a build; state is the CornerPathState they go into. */
public class ShapeCallback {
    /**
     * Typed Object, so no type is enforced here.
     */
    public final Object state;

    public ShapeCallback(Object state) {
        this.state = state;
    }
}
