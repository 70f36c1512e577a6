// Stands in for Material's corner family of a MaterialShapeDrawable (only rounded corners are used here).
package app.style;

public enum ShapeStyle { ROUNDED }
