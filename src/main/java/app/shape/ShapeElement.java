package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;

import app.drawing.DrawState;

/** A piece of a shape's outline that draws its own shadow. */
public abstract class ShapeElement {
    public abstract void draw(Matrix matrix, DrawState drawState, int elevation, Canvas canvas);
}
