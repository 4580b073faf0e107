/*
 * Adapts a Material CornerTreatment to this app's ShapePath and always draws a 90 degree corner.
 */
package app.treatment;

import com.google.android.material.shape.CornerTreatment;

import app.shape.ShapePath;

/** A corner treatment (rounded, cut ...) drawn as a 90 degree corner. */
public class CornerTreatmentHolder {
    public final CornerTreatment treatment;

    public CornerTreatmentHolder(CornerTreatment treatment) {
        this.treatment = treatment;
    }

    /** Resets the path and writes the corner of size * interpolation into it. */
    public void getCornerPath(float interpolation, float size, ShapePath path) {
        // Reorders the arguments into Material's order (path, angle, interpolation, size). Because
        // path is this app's ShapePath, the treatment's lineTo and addArc calls also record shadow
        // pieces.
        treatment.getCornerPath(path, 90.0f, interpolation, size);
    }
}
