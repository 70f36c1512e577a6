// Stands in for Material's ShapeAppearanceModel: the corner size of a shape.
package app.shape;

public final class ShapeModel {
    public final float cornerSize;

    public ShapeModel(float cornerSize) {
        this.cornerSize = cornerSize;
    }

    public ShapeModel withCornerSize(float size) {
        return new ShapeModel(size);
    }

    /** The model as a plain ShapeAppearanceDrawable takes it; the model is immutable, so it is this one. */
    public ShapeModel toAppearance() {
        return this;
    }
}
