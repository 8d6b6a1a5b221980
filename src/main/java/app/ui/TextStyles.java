/*
 * Holds five S.q_2 values built once at class load, each pairing a fixed int key with a
 * ButtonContentLambda entry and false. The style-like names do not describe what the wrapped
 * lambdas show; for example, hintStyle wraps PlusSignButton.
 */
package app.ui;

/** Composable content lambdas kept as shared singletons. */
public abstract class TextStyles {
    public static final S.q_2 titleStyle = new S.q_2(-995929217, ButtonContentLambda.MinusSignButton, false);
    public static final S.q_2 bodyStyle = new S.q_2(-1202659864, ButtonContentLambda.PrevPageNavButton, false);
    public static final S.q_2 captionStyle = new S.q_2(2059107753, ButtonContentLambda.SubsidyArrearsButton, false);
    public static final S.q_2 labelStyle = new S.q_2(-44199165, ButtonContentLambda.NextPageNavButton, false);
    public static final S.q_2 hintStyle = new S.q_2(-1512632468, ButtonContentLambda.PlusSignButton, false);
}
