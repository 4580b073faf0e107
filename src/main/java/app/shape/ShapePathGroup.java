package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.shadow.ShadowRenderer;

// Groups multiple shape elements into a single drawable element.
public final class ShapePathGroup extends ShapeElement {
    // Shape elements rendered by this group.
    public final List shapes;
    // Transform applied before drawing the elements.
    public final Matrix transform;

    /**
     * Keeps the list and matrix as given, without copying them.
     */
    public ShapePathGroup(ArrayList<ShapeElement> shapePaths,
        Matrix matrix) {
        this.shapes = shapePaths;
        this.transform = matrix;
    }

    /**
     * Every element is drawn with this group's own transform; the matrix argument is ignored.
     */
    @Override
    public final void draw(Matrix matrix, ShadowRenderer shadowRenderer, int elevation, Canvas canvas) {
        for (ShapeElement shapeOperation : (List<ShapeElement>) this.shapes) {
            shapeOperation.draw(this.transform, shadowRenderer, elevation, canvas);
        }
    }
}
