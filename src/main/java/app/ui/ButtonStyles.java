/*
 * Holds twelve S.q_2 values, each built once when the class initialises from a fixed int key, a
 * content lambda and the flag false. Because the fields are static final, every reader gets the
 * same instance instead of a new one per use. The letter suffixes carry no meaning of their own;
 * what each field shows comes from the lambda it wraps.
 */
package app.ui;

/** Composable content lambdas kept as shared singletons. */
public abstract class ButtonStyles {
    /**
     * styleA and styleJ wrap PromptContent entries; every other field wraps a ButtonContentLambda
     * entry.
     */
    public static final S.q_2 styleA = new S.q_2(2052214285, PromptContent.findNameOfficePrompt, false);
    public static final S.q_2 styleB = new S.q_2(-1960736399, ButtonContentLambda.PersonnelFileButton, false);
    public static final S.q_2 styleC = new S.q_2(1961558421, ButtonContentLambda.AssignPostButton, false);
    public static final S.q_2 styleD = new S.q_2(557702694, ButtonContentLambda.PrevPageLabel, false);
    public static final S.q_2 styleE = new S.q_2(2060728655, ButtonContentLambda.NextPageLabel, false);
    public static final S.q_2 styleF = new S.q_2(686172140, ButtonContentLambda.ClerkReviewButton, false);
    public static final S.q_2 styleG = new S.q_2(611573205, ButtonContentLambda.PublicRecruitmentButton, false);
    public static final S.q_2 styleH = new S.q_2(-36907967, ButtonContentLambda.ViewCandidatesButton, false);
    public static final S.q_2 styleI = new S.q_2(-1089183796, ButtonContentLambda.PickPostButton, false);
    public static final S.q_2 styleJ = new S.q_2(479013924, PromptContent.searchOfficeCountyPrompt, false);
    public static final S.q_2 styleK = new S.q_2(730919566, ButtonContentLambda.PreviewMissionButton, false);
    public static final S.q_2 styleL = new S.q_2(-31564973, ButtonContentLambda.CloseFileButton, false);
}
