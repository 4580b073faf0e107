/*
 * Declares the one drawing call shared by the shadow pieces that ShapePath records.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.android.material.shadow.ShadowRenderer;

/** A piece of a shape's outline that draws its own shadow. */
public abstract class ShapeElement {
    /**
     * Draws through Material's ShadowRenderer at the given elevation, placed by the given matrix.
     */
    public abstract void draw(Matrix matrix, ShadowRenderer shadowRenderer, int elevation, Canvas canvas);
}
