package app.drawing;

import com.google.android.material.shadow.ShadowRenderer;

/** Paints the shadows of a shape's pieces. */
public class DrawState extends ShadowRenderer {
}
