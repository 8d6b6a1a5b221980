/*
 * Holds two shared ModifierSpec constants, each built once at class load from an integer, a
 * StyleFamily entry and false.
 */
package app.ui;

import composable.ModifierSpec;

public abstract class ThemeStyles {

    public static final ModifierSpec defaultStyle = new ModifierSpec(
            -700782617,
            StyleFamily.pickCanalStart,
            false
    );

    public static final ModifierSpec selectedStyle = new ModifierSpec(
            834002512,
            StyleFamily.pickCanalEnd,
            false
    );
}
