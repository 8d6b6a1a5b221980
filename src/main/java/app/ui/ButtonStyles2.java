/*
 * Collects thirteen ModifierSpec constants, each created once at class initialization from an
 * integer, an entry of StyleFamily or ColorStyle, and false. The class is abstract and has no
 * instance members, so callers only read its static fields.
 */
package app.ui;

import composable.ModifierSpec;

public abstract class ButtonStyles2 {

    public static final ModifierSpec primaryStyle = new ModifierSpec(
            -1096641674,
            StyleFamily.closeDialog,
            false
    );

    /**
     * The name subtitleStyle also appears in TextStyles2, and each class's field is a separate
     * constant.
     */
    public static final ModifierSpec secondaryStyle = new ModifierSpec(
            -1086707195,
            StyleFamily.askSituation,
            false
    );

    public static final ModifierSpec accentStyle = new ModifierSpec(
            -1987626136,
            StyleFamily.draftDecree,
            false
    );

    /**
     * This entry takes its second argument from ColorStyle instead of StyleFamily, and so does
     * disabledStyle.
     */
    public static final ModifierSpec highlightStyle = new ModifierSpec(
            1216580290,
            ColorStyle.sayPrompt,
            false
    );

    public static final ModifierSpec warningStyle = new ModifierSpec(
            -788856041,
            StyleFamily.sendMessage,
            false
    );

    public static final ModifierSpec errorStyle = new ModifierSpec(
            -1005481262,
            StyleFamily.feedback,
            false
    );

    public static final ModifierSpec successStyle = new ModifierSpec(
            -180899493,
            StyleFamily.gotIt,
            false
    );

    public static final ModifierSpec disabledStyle = new ModifierSpec(
            -1030544478,
            ColorStyle.feedbackPrompt,
            false
    );

    /**
     * The name hintStyle is also used in LabelStyles with a different StyleFamily entry.
     */
    public static final ModifierSpec hintStyle = new ModifierSpec(
            1415401866,
            StyleFamily.expandAcademy,
            false
    );

    public static final ModifierSpec subtitleStyle = new ModifierSpec(
            -641225606,
            StyleFamily.changeLecturer,
            false
    );

    public static final ModifierSpec captionStyle = new ModifierSpec(
            991510387,
            StyleFamily.pickAssignee,
            false
    );

    public static final ModifierSpec labelStyle = new ModifierSpec(
            696892394,
            StyleFamily.previewAssignment,
            false
    );

    public static final ModifierSpec footerStyle = new ModifierSpec(
            -2126504744,
            StyleFamily.recallCourses,
            false
    );
}
