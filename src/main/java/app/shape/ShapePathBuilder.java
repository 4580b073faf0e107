/*
 * Builds a shape's outline in two passes over four corners, in clockwise order from the top-right.
 * The first pass asks each corner treatment for its path at the resolved corner size. It fills a
 * matrix that rotates that path in 90-degree steps and moves it to the matching bounds corner,
 * plus an edge matrix anchored at the placed corner's end. The second pass joins the placed
 * corners with straight edges into outputPath and, when a callback is given, stores copies of each
 * corner and edge in its state. Edges that overlap a corner go into interiorPath, which is merged
 * in at the end. All matrices, paths and buffers are instance fields reused by each call.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import com.google.android.material.shape.CornerSize;

import app.treatment.CornerTreatmentHolder;

/** Constructs the complete path of a shape's outline. */
public final class ShapePathBuilder {

  /**
   * Corner paths in local coordinates, refilled by the treatments on each build; index 0 is
   * top-right, then clockwise.
   */
  public final ShapePath[] cornerShapes =
      new ShapePath[4];
  public final Matrix[] cornerTransforms =
      new Matrix[4];
  /**
   * Place each edge at its corner's end, rotated like the corner.
   */
  public final Matrix[] edgeTransforms =
      new Matrix[4];
  public final PointF tempPoint = new PointF();
  public final Path interiorPath = new Path();
  public final Path boundsPath = new Path();
  public final ShapePath edgeShape = new ShapePath();
  /**
   * Scratch for mapping single points; during the second pass it holds the current corner's end
   * while tempPointBuffer holds the next corner's start.
   */
  public final float[] pointBuffer = new float[2];
  public final float[] tempPointBuffer = new float[2];

  /** Whether edges that overlap a corner are collected in a separate path. */
  public final boolean clipEnabled = true;
  /**
   * Receives each edge alone so it can be tested against the neighbouring corners.
   */
  public final Path cornerClipPath = new Path();
  public final Path scratchPath = new Path();

  public ShapePathBuilder() {
    for (int i = 0; i < 4; ++i) {
      cornerShapes[i] = new ShapePath();
      cornerTransforms[i] = new Matrix();
      edgeTransforms[i] = new Matrix();
    }
  }

  /**
   * Builds the outline path of the shape inside the given bounds.
   *
   * @param appearance resolved shape appearance
   * @param interpolation value handed to each corner treatment
   * @param bounds shape bounds
   * @param callback optional callback to receive corner and edge paths
   * @param outputPath destination path
   */
  public void buildPath(
    ShapeAppearance appearance, float interpolation, RectF bounds,
    ShapeCallback callback, Path outputPath) {
    // Output and interior paths are rewound so nothing from an earlier call remains.
    outputPath.rewind();
    interiorPath.rewind();
    boundsPath.rewind();
    // Rectangle of the bounds, subtracted from an edge that overlaps a corner.
    boundsPath.addRect(bounds, Path.Direction.CW);

    // First pass: compute transformation matrices for each corner and edge.
    for (int corner = 0; corner < 4; ++corner) {
      CornerSize cornerSizeSpec;
      switch (corner) {
        case 1:
          cornerSizeSpec = appearance.bottomRightCornerSize;
          break;
        case 2:
          cornerSizeSpec = appearance.bottomLeftCornerSize;
          break;
        case 3:
          cornerSizeSpec = appearance.topLeftCornerSize;
          break;
        default:
          cornerSizeSpec = appearance.topRightCornerSize;
          break;
      }
      CornerTreatmentHolder cornerTreatment;
      switch (corner) {
        case 1:
          cornerTreatment = appearance.bottomRightCorner;
          break;
        case 2:
          cornerTreatment = appearance.bottomLeftCorner;
          break;
        case 3:
          cornerTreatment = appearance.topLeftCorner;
          break;
        default:
          cornerTreatment = appearance.topRightCorner;
          break;
      }
      ShapePath cornerPath = cornerShapes[corner];
      // Throws NullPointerException if the appearance has no treatment for this corner.
      cornerTreatment.getClass();
      float cornerSize = cornerSizeSpec.getCornerSize(bounds);
      cornerTreatment.getCornerPath(interpolation, cornerSize, cornerPath);
      int nextCorner = (corner + 1) % 4;
      // Example: corner 0 turns 90 degrees, corner 1 180, corner 2 270 and corner 3 0.
      float cornerAngle = nextCorner * 90;
      cornerTransforms[corner].reset();
      float edgeAnchorX;
      float edgeAnchorY;
      PointF offset = tempPoint;
      switch (corner) {
        case 1:
          offset.set(bounds.right, bounds.bottom);
          break;
        case 2:
          edgeAnchorX = bounds.left;
          edgeAnchorY = bounds.bottom;
          offset.set(edgeAnchorX, edgeAnchorY);
          break;
        case 3:
          offset.set(bounds.left, bounds.top);
          break;
        default:
          edgeAnchorX = bounds.right;
          edgeAnchorY = bounds.top;
          offset.set(edgeAnchorX, edgeAnchorY);
          break;
      }
      // Positions the corner path at its key endpoint.
      cornerTransforms[corner].setTranslate(tempPoint.x, tempPoint.y);
      // preRotate makes the rotation apply before the translation, so local points turn about the
      // origin and are then moved to the bounds corner; for corner 0 the local x axis (1, 0) maps
      // to (0, 1), pointing down the right side toward corner 1.
      cornerTransforms[corner].preRotate(cornerAngle);
      float[] point = pointBuffer;
      point[0] = cornerPath.endX;
      point[1] = cornerPath.endY;
      // The corner's end in absolute coordinates becomes the origin of the edge that follows it.
      cornerTransforms[corner].mapPoints(point);
      edgeTransforms[corner].reset();
      edgeTransforms[corner].setTranslate(pointBuffer[0], pointBuffer[1]);
      edgeTransforms[corner].preRotate(cornerAngle);
    }
    // Second pass: connect outline segments with corner paths.
    for (int corner = 0; corner < 4; ++corner) {
      ShapePath cornerPath = cornerShapes[corner];
      float[] point = pointBuffer;
      point[0] = cornerPath.startX;
      point[1] = cornerPath.startY;
      cornerTransforms[corner].mapPoints(point);
      // The first corner's start opens the contour; each later corner is reached by a straight
      // line from where the previous edge ended.
      if (corner == 0) {
        outputPath.moveTo(pointBuffer[0], pointBuffer[1]);
      } else {
        outputPath.lineTo(pointBuffer[0], pointBuffer[1]);
      }
      cornerShapes[corner].applyToPath(cornerTransforms[corner], outputPath);
      if (callback != null) {
        CornerPathState pathState = (CornerPathState) callback.state;
        // Bits 0-3 mark corners and bits 4-7 edges; building clears the bit for what it stores.
        pathState.dirtyFlags.set(corner, false);
        cornerPath.turnShadowTo(cornerPath.finalShadowAngle);
        // The operations list and matrix are copied because cornerShapes and cornerTransforms are
        // refilled on the next build.
        pathState.cornerPaths[corner] =
            new ShapePathGroup(new ArrayList<>(cornerPath.operations), new Matrix(cornerTransforms[corner]));
      }
      int nextCorner = (corner + 1) % 4;
      point[0] = cornerPath.endX;
      point[1] = cornerPath.endY;
      cornerTransforms[corner].mapPoints(point);
      float[] nextPoint = tempPointBuffer;
      ShapePath nextCornerPath = cornerShapes[nextCorner];
      nextPoint[0] = nextCornerPath.startX;
      nextPoint[1] = nextCornerPath.startY;
      cornerTransforms[nextCorner].mapPoints(nextPoint);
      float endX = pointBuffer[0];
      float endY = pointBuffer[1];
      float deltaX = endX - tempPointBuffer[0];
      float deltaY = endY - tempPointBuffer[1];
      // The edge spans from this corner's mapped end to the next corner's mapped start, shortened
      // by 0.001 and never below 0.
      float distance = (float) Math.hypot(deltaX, deltaY);
      float edgeLength = Math.max(distance - 0.001f, 0.0f);
      edgeShape.restart(0.0f, 270.0f, 0.0f);
      // The edge treatment is only checked for null; the edge is drawn as a straight line.
      Object edgeTreatment;
      switch (corner) {
        case 1:
          edgeTreatment = appearance.bottomRightEdge;
          break;
        case 2:
          edgeTreatment = appearance.bottomLeftEdge;
          break;
        case 3:
          edgeTreatment = appearance.topRightEdge;
          break;
        default:
          edgeTreatment = appearance.topLeftEdge;
          break;
      }
      edgeTreatment.getClass();
      // The edge is laid along the local x axis; edgeTransforms turns and moves it into place.
      edgeShape.lineTo(edgeLength, 0.0f);
      // Reset each time so the overlap test sees only this edge.
      cornerClipPath.reset();
      edgeShape.applyToPath(edgeTransforms[corner], cornerClipPath);
      // An edge overlapping either neighbouring corner goes into interiorPath as its own subpath
      // instead of continuing the outline.
      if (clipEnabled
          && (intersectsCorner(cornerClipPath, corner) || intersectsCorner(cornerClipPath, nextCorner))) {
        cornerClipPath.op(cornerClipPath, boundsPath, Path.Op.DIFFERENCE);
        point[0] = edgeShape.startX;
        point[1] = edgeShape.startY;
        edgeTransforms[corner].mapPoints(point);
        interiorPath.moveTo(pointBuffer[0], pointBuffer[1]);
        edgeShape.applyToPath(edgeTransforms[corner], interiorPath);
      } else {
        edgeShape.applyToPath(edgeTransforms[corner], outputPath);
      }
      if (callback != null) {
        CornerPathState pathState = (CornerPathState) callback.state;
        // Edge bits follow the four corner bits.
        pathState.dirtyFlags.set(corner + 4, false);
        edgeShape.turnShadowTo(edgeShape.finalShadowAngle);
        pathState.edgePaths[corner] =
            new ShapePathGroup(new ArrayList<>(edgeShape.operations), new Matrix(edgeTransforms[corner]));
      }
    }
    // interiorPath is closed and, when it holds any edge, united with the outline.
    outputPath.close();
    interiorPath.close();
    if (!interiorPath.isEmpty()) {
      outputPath.op(interiorPath, Path.Op.UNION);
    }
  }

  /**
   * Draws the corner at its placed position into scratchPath, replaces path in place with its
   * intersection with that corner, and returns true when the intersection's bounds are not empty.
   */
  public final boolean intersectsCorner(Path path, int corner) {
    scratchPath.reset();
    cornerShapes[corner].applyToPath(cornerTransforms[corner], scratchPath);
    RectF bounds = new RectF();
    path.computeBounds(bounds, true);
    scratchPath.computeBounds(bounds, true);
    path.op(scratchPath, Path.Op.INTERSECT);
    path.computeBounds(bounds, true);
    return !bounds.isEmpty() || (bounds.width() > 1.0f && bounds.height() > 1.0f);
  }
}
