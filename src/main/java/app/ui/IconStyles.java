/*
 * Holds thirteen S.q_2 values built once at class load, each pairing a fixed int key with a
 * content body and false, so every reader shares one instance. The wrapped bodies come from
 * ButtonContentLambda buttons, ButtonContentRenderer content and the TitleText singletons.
 */
package app.ui;

/** Composable content lambdas kept as shared singletons. */
public abstract class IconStyles {
    public static final S.q_2 iconA = new S.q_2(672335916, ButtonContentRenderer.recallContent, false);
    public static final S.q_2 iconB = new S.q_2(318785267, ButtonContentLambda.ImportSandButton, false);
    public static final S.q_2 iconC = new S.q_2(310786293, ButtonContentLambda.CancelButton, false);
    /**
     * iconD and iconH reuse TitleText.titleDialog and TitleText.cityNameText, so these two wrap
     * the same objects that TitleText exposes directly.
     */
    public static final S.q_2 iconD = new S.q_2(3474042, TitleText.titleDialog, false);
    public static final S.q_2 iconE = new S.q_2(-34164097, ButtonContentLambda.CloseButton, false);
    public static final S.q_2 iconF = new S.q_2(601043405, ButtonContentRenderer.cityDetailContent, false);
    public static final S.q_2 iconG = new S.q_2(-1161782321, ButtonContentLambda.DispatchEnvoysButton, false);
    public static final S.q_2 iconH = new S.q_2(185235335, TitleText.cityNameText, false);
    public static final S.q_2 iconI = new S.q_2(80495786, ButtonContentRenderer.renameContent, false);
    public static final S.q_2 iconJ = new S.q_2(-1686802026, ButtonContentLambda.NegotiateBorderButton, false);
    public static final S.q_2 iconK = new S.q_2(418733636, ButtonContentLambda.BuildNewCityButton, false);
    public static final S.q_2 iconL = new S.q_2(1684804421, ButtonContentLambda.ConfirmImportButton, false);
    public static final S.q_2 iconM = new S.q_2(-1344092090, ButtonContentLambda.RegionGovernanceButton, false);
}
