/*
 * Holds six S.q_2 values built once at class load, each pairing a fixed int key with a content
 * lambda and false. Despite the colour names, colorB and colorD wrap PromptContent prompts, and
 * the rest wrap ButtonContentLambda buttons.
 */
package app.ui;

/** Composable content lambdas kept as shared singletons. */
public abstract class ColorPalette {
    public static final S.q_2 colorA = new S.q_2(266842219, ButtonContentLambda.CloseSelectionButton, false);
    public static final S.q_2 colorB = new S.q_2(-1746497358, PromptContent.chooseCountyPrompt, false);
    public static final S.q_2 colorC = new S.q_2(966506008, ButtonContentLambda.CloseSelectionNavButton, false);
    public static final S.q_2 colorD = new S.q_2(957171200, PromptContent.optionalSearchPrompt, false);
    public static final S.q_2 colorE = new S.q_2(1287931865, ButtonContentLambda.PrevGroupButton, false);
    public static final S.q_2 colorF = new S.q_2(780062914, ButtonContentLambda.NextGroupButton, false);
}
