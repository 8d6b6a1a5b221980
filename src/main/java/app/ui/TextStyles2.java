/*
 * Defines ten ModifierSpec constants, each built once at class load from an integer, a style entry
 * and false. The abstract class only exposes these static fields.
 */
package app.ui;

import composable.ModifierSpec;

public abstract class TextStyles2 {

    public static final ModifierSpec titleStyle = new ModifierSpec(
            -518068370,
            StyleFamily.frontPage,
            false
    );

    /**
     * This field shares its name with ButtonStyles2.subtitleStyle but is built from different
     * arguments.
     */
    public static final ModifierSpec subtitleStyle = new ModifierSpec(
            1638874789,
            StyleFamily.backPage,
            false
    );

    public static final ModifierSpec bodyStyle = new ModifierSpec(
            -41771766,
            StyleFamily.returnRecords,
            false
    );

    public static final ModifierSpec smallStyle = new ModifierSpec(
            1518244413,
            StyleFamily.talkWithPetitioner,
            false
    );

    public static final ModifierSpec largeStyle = new ModifierSpec(
            1969394332,
            StyleFamily.reviewItem,
            false
    );

    public static final ModifierSpec boldStyle = new ModifierSpec(
            106740490,
            StyleFamily.correctArrangements,
            false
    );

    public static final ModifierSpec italicStyle = new ModifierSpec(
            731168337,
            StyleFamily.previewForcedMeasure,
            false
    );

    public static final ModifierSpec monoStyle = new ModifierSpec(
            -572915801,
            StyleFamily.release,
            false
    );

    /**
     * This is the only entry in this class that uses ColorStyle rather than StyleFamily.
     */
    public static final ModifierSpec iconStyle = new ModifierSpec(
            390062452,
            ColorStyle.groupNamePrompt,
            false
    );

    public static final ModifierSpec dividerStyle = new ModifierSpec(
            895507227,
            StyleFamily.talkFree,
            false
    );
}
