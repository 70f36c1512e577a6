// Stands in for Material's Shapeable: a drawable whose shape model can be replaced.
package app.shape;

public interface ShapeAppearanceDrawable {
    void setShapeAppearanceModel(ShapeModel model);
}
