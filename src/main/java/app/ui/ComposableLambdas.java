/*
 * Holds eleven static q_2 instances. Each is built once at class load from an integer key, a
 * content object from PromptContent or ButtonContent, and false. The numbers in the field names
 * don't follow the ButtonContent numbering (lambdaTwo holds button15), so match entries by field
 * reference, not by position.
 */
package app.ui;

import S.q_2;

public abstract class ComposableLambdas {
    public static final q_2 lambdaOne = new q_2(1744371558, PromptContent.groupNamePrompt, false);

    public static final q_2 lambdaTwo = new q_2(433726142, ButtonContent.button15, false);

    public static final q_2 lambdaThree = new q_2(-1676058948, ButtonContent.button07, false);

    public static final q_2 lambdaFour = new q_2(-2049369235, ButtonContent.button08, false);

    public static final q_2 lambdaFive = new q_2(130827782, ButtonContent.button12, false);

    public static final q_2 lambdaSix = new q_2(-2111864406, ButtonContent.button09, false);

    public static final q_2 lambdaSeven = new q_2(1892485793, ButtonContent.button14, false);

    public static final q_2 lambdaEight = new q_2(-1107483350, ButtonContent.button06, false);

    public static final q_2 lambdaNine = new q_2(-829555974, ButtonContent.button11, false);

    public static final q_2 lambdaTen = new q_2(-516434566, ButtonContent.button10, false);

    public static final q_2 lambdaEleven = new q_2(1808360678, ButtonContent.button13, false);
}
