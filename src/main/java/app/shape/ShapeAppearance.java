/*
 * Describes a shape's four corners, each by a Material CornerSize and a CornerTreatmentHolder,
 * plus its four edges.
 */
package app.shape;

import com.google.android.material.shape.CornerSize;

import app.treatment.CornerTreatmentHolder;

/** The corner sizes, corner treatments and edges of a shape. */
public class ShapeAppearance {
    /**
     * All twelve fields are plain public fields that start null, so each must be assigned before a
     * shape reads it.
     */
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public CornerTreatmentHolder topLeftCorner;
    public CornerTreatmentHolder topRightCorner;
    public CornerTreatmentHolder bottomRightCorner;
    public CornerTreatmentHolder bottomLeftCorner;
    /**
     * Edges are typed as Object, so any value is accepted without a type check.
     */
    public Object topLeftEdge;
    public Object topRightEdge;
    public Object bottomRightEdge;
    public Object bottomLeftEdge;
}
