/*
 * Defines eight ModifierSpec constants, each built once at class load from an integer, a style
 * entry and false. Six of them use SizeStyle button entries, and the last two use StyleFamily and
 * ColorStyle.
 */
package app.ui;

import composable.ModifierSpec;

public abstract class IconStyles2 {

    /**
     * The SizeStyle entries are not assigned in order: gradeStyle uses button02 and typeStyle uses
     * button00.
     */
    public static final ModifierSpec gradeStyle = new ModifierSpec(
            2055397303,
            SizeStyle.button02,
            false
    );

    public static final ModifierSpec typeStyle = new ModifierSpec(
            1405687748,
            SizeStyle.button00,
            false
    );

    public static final ModifierSpec valueStyle = new ModifierSpec(
            817450528,
            SizeStyle.button05,
            false
    );

    public static final ModifierSpec costStyle = new ModifierSpec(
            1509948650,
            SizeStyle.button01,
            false
    );

    public static final ModifierSpec rowStyle = new ModifierSpec(
            374107667,
            SizeStyle.button04,
            false
    );

    public static final ModifierSpec sizeStyle = new ModifierSpec(
            236494778,
            SizeStyle.button03,
            false
    );

    public static final ModifierSpec noteStyle = new ModifierSpec(
            1162982181,
            StyleFamily.pickAvailableGeneral,
            false
    );

    public static final ModifierSpec badgeStyle = new ModifierSpec(
            162025853,
            ColorStyle.searchSurnamePrompt,
            false
    );
}
