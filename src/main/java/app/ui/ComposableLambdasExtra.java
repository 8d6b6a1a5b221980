/*
 * Five more static q_2 instances, each pairing a fixed integer key with a ButtonContent entry and
 * false, built once when the class loads.
 */
package app.ui;

import S.q_2;

public abstract class ComposableLambdasExtra {

    public static final q_2 lambdaTwelve = new q_2(2130051387, ButtonContent.button20, false);

    public static final q_2 lambdaThirteen = new q_2(-197501913, ButtonContent.button18, false);

    public static final q_2 lambdaFourteen = new q_2(-1630573168, ButtonContent.button17, false);

    public static final q_2 lambdaFifteen = new q_2(1998741151, ButtonContent.button19, false);

    public static final q_2 lambdaSixteen = new q_2(-109295256, ButtonContent.button16, false);
}
