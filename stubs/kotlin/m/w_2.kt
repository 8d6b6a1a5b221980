/*
 * Adapter for the minified animation-core name m.w_2 = the DecayAnimationSpec made from a FloatDecayAnimationSpec
 * (`w_2(floatDecay)` = floatDecay.generateDecayAnimationSpec()).
 */
package m

import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.FloatDecayAnimationSpec
import androidx.compose.animation.core.generateDecayAnimationSpec

typealias w_2 = DecayAnimationSpec<Float>

fun w_2(floatDecay: FloatDecayAnimationSpec): DecayAnimationSpec<Float> = floatDecay.generateDecayAnimationSpec()
