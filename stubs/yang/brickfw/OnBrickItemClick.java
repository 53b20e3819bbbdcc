/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method that serves bricks of the given type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnBrickItemClick {
    String value();
}
