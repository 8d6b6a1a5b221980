/*
 * Defines ten ModifierSpec constants, each built once at class load from an integer, a StyleFamily
 * or ColorStyle entry, and false. The abstract class is only read through its static fields.
 */
package app.ui;

import composable.ModifierSpec;

public abstract class LabelStyles {

    /**
     * This field, levelStyle and infoStyle take their second argument from ColorStyle, and the
     * others use StyleFamily.
     */
    public static final ModifierSpec nameStyle = new ModifierSpec(
            1324687093,
            ColorStyle.allProvincesPrompt,
            false
    );

    public static final ModifierSpec levelStyle = new ModifierSpec(
            1152621342,
            ColorStyle.allPrompt,
            false
    );

    public static final ModifierSpec tagStyle = new ModifierSpec(
            609900556,
            StyleFamily.previousPage,
            false
    );

    public static final ModifierSpec hintStyle = new ModifierSpec(
            87368117,
            StyleFamily.nextPage,
            false
    );

    public static final ModifierSpec rankStyle = new ModifierSpec(
            -1364050483,
            StyleFamily.closeCity,
            false
    );

    public static final ModifierSpec infoStyle = new ModifierSpec(
            2015360925,
            ColorStyle.cityNewNamePrompt,
            false
    );

    public static final ModifierSpec valueStyle = new ModifierSpec(
            -1981117094,
            StyleFamily.previewRename,
            false
    );

    /**
     * The names labelStyle, footerStyle and badgeStyle also appear in other style holders as
     * unrelated constants.
     */
    public static final ModifierSpec labelStyle = new ModifierSpec(
            -1848712138,
            StyleFamily.talkWithLocalOfficial,
            false
    );

    public static final ModifierSpec footerStyle = new ModifierSpec(
            1382823237,
            StyleFamily.localAudit,
            false
    );

    public static final ModifierSpec badgeStyle = new ModifierSpec(
            251753966,
            StyleFamily.localRelief,
            false
    );
}
