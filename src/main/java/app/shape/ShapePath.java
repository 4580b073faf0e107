/*
 * Extends Material's ShapePath so that every lineTo and addArc also records a ShapeElement shadow
 * piece in operations. Extra corner pieces are inserted whenever the shadow direction must turn.
 * The pieces are built from the superclass fields endX, endY, currentShadowAngle and
 * endShadowAngle, which Material keeps current. reset clears the recorded pieces, so a path starts
 * over through restart or reset before it is drawn again.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.shadow.ShadowRenderer;

/**
 * Material's ShapePath that also keeps the shadow pieces of what it draws (operations), so a
 * shape can hand them on for drawing its shadow.
 */
@SuppressWarnings("deprecation")
public class ShapePath extends com.google.android.material.shape.ShapePath {
    /** The shadow pieces since the last reset, in drawing order. */
    public final List<ShapeElement> operations = new ArrayList<>();
    /** The shadow angle the path ends at, set by the last reset. */
    public float finalShadowAngle;

    /** Starts a fresh, empty path at (0, startY) whose shadow turns by sweep from startAngle. */
    public void restart(float startY, float shadowStartAngle, float shadowSweepAngle) {
        reset(0.0f, startY, shadowStartAngle, shadowSweepAngle);
    }

    @Override
    public void reset(float startX, float startY, float shadowStartAngle, float shadowSweepAngle) {
        // Runs first so that endShadowAngle already holds the value for the new start and sweep
        // when it is copied.
        super.reset(startX, startY, shadowStartAngle, shadowSweepAngle);
        finalShadowAngle = endShadowAngle;
        // The material constructor resets before this class's fields are set.
        if (operations != null) {
            operations.clear();
        }
    }

    @Override
    public void lineTo(float x, float y) {
        // Built before super.lineTo moves endX and endY, so the piece starts at the old end point.
        LineShadow line = new LineShadow(endX, endY, x, y);
        // Points the shadow 90 degrees from the line's direction. A line from (0,0) to (10,0) has
        // angle 0 and turns the shadow to 90; one from (0,0) to (0,10) has atan(+infinity) = 90
        // and turns it to 180. The corner piece is added before the line piece, which keeps
        // drawing order.
        turnShadowTo(line.angle() + 90.0f);
        operations.add(line);
        super.lineTo(x, y);
    }

    @Override
    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        // A negative sweep draws the shadow inside the bounds, so it starts half a turn later.
        turnShadowTo(sweepAngle < 0 ? (180.0f + startAngle) % 360.0f : startAngle);
        // Recorded after the turn, so the corner piece comes before the arc piece. Example:
        // startAngle 270 with a negative sweep first turns the shadow to (180 + 270) % 360 = 90.
        operations.add(new ArcShadow(left, top, right, bottom, startAngle, sweepAngle));
        super.addArc(left, top, right, bottom, startAngle, sweepAngle);
    }

    /**
     * Turns the shadow to the given angle with a corner piece at the path's end, unless it already
     * points there or the turn is more than half a turn. The pieces so far are kept.
     */
    public void turnShadowTo(float shadowAngle) {
        if (currentShadowAngle == shadowAngle) {
            return;
        }
        // Gives the clockwise difference in 0..360 when both angles lie in 0..360. From 90 to 180
        // gives 90. From 180 to 90 gives 270, which the next check rejects, leaving the angle
        // unchanged.
        float sweep = (shadowAngle - currentShadowAngle + 360.0f) % 360.0f;
        if (sweep > 180.0f) {
            return;
        }
        // Uses zero-size bounds at the current end point, so the corner piece turns the shadow
        // around a single point.
        operations.add(new ArcShadow(endX, endY, endX, endY, currentShadowAngle, sweep));
        currentShadowAngle = shadowAngle;
    }

    /** The shadow along a straight line. */
    static final class LineShadow extends ShapeElement {
        final float startX;
        final float startY;
        final float x;
        final float y;

        LineShadow(float startX, float startY, float x, float y) {
            this.startX = startX;
            this.startY = startY;
            this.x = x;
            this.y = y;
        }

        float angle() {
            // Takes atan of the slope, so results lie in -90..90 degrees; for (0,0) to (3,4) it is
            // about 53.13.
            return (float) Math.toDegrees(Math.atan((y - startY) / (x - startX)));
        }

        @Override
        public void draw(Matrix matrix, ShadowRenderer shadowRenderer, int elevation, Canvas canvas) {
            // The shadow is laid along the x axis from 0 to the line's length (5 for (0,0) to
            // (3,4)) and then moved into place.
            RectF rect = new RectF(0.0f, 0.0f, (float) Math.hypot(y - startY, x - startX), 0.0f);
            // Copies the matrix so the pre-operations leave the caller's matrix unchanged. Because
            // preRotate follows preTranslate, points are rotated about the origin first and then
            // moved to the start point.
            Matrix renderMatrix = new Matrix(matrix);
            renderMatrix.preTranslate(startX, startY);
            renderMatrix.preRotate(angle());
            shadowRenderer.drawEdgeShadow(canvas, renderMatrix, rect, elevation);
        }
    }

    /** The shadow around an arc of the oval in the given bounds. */
    static final class ArcShadow extends ShapeElement {
        final RectF bounds;
        final float startAngle;
        final float sweepAngle;

        ArcShadow(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
            this.bounds = new RectF(left, top, right, bottom);
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
        }

        @Override
        public void draw(Matrix matrix, ShadowRenderer shadowRenderer, int elevation, Canvas canvas) {
            // Hands the renderer a fresh copy of the bounds on each draw, so the stored bounds
            // stay as recorded.
            shadowRenderer.drawCornerShadow(canvas, matrix, new RectF(bounds), elevation, startAngle, sweepAngle);
        }
    }
}
