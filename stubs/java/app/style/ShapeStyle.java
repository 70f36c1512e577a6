// Stands in for Material's corner family: rounded or cut corners of a MaterialShapeDrawable.
package app.style;

public enum ShapeStyle { ROUNDED, CUT }
