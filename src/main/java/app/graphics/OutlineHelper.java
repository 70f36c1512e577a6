package app.graphics;

import android.graphics.Outline;
import android.graphics.Path;

/**
 * Sets a path on an outline.
 */
public
abstract class OutlineHelper {
  /**
   * Passes the given path to the outline with no checks of its own.
   */
  public static void
  setOutlinePath(final Outline outline, final Path path) {
    outline.setPath(path);
  }
}
