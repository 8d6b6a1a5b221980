/*
 * Reads the current values of eleven states, nine strings and two booleans, and passes them in a
 * fixed order to an eleven-argument callback. All values are read when invoke runs, so the
 * callback gets the form as it stands at submission.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function11;

public final class FormSubmitAction implements Function0 {
    public final Function11 callback;
    public final MutableState nameState;
    public final MutableState eraState;
    public final MutableState childState;
    public final MutableState cityState;
    public final MutableState borderState;
    public final MutableState treatyState;
    public final MutableState diplomacyState;
    public final MutableState ruleState;
    public final MutableState regionState;
    public final MutableState flagState;
    public final MutableState enabledState;

    public FormSubmitAction(Function11 callback, MutableState nameState, MutableState eraState, MutableState childState, MutableState cityState, MutableState borderState, MutableState treatyState, MutableState diplomacyState, MutableState ruleState, MutableState regionState, MutableState flagState, MutableState enabledState) {
        this.callback = callback;
        this.nameState = nameState;
        this.eraState = eraState;
        this.childState = childState;
        this.cityState = cityState;
        this.borderState = borderState;
        this.treatyState = treatyState;
        this.diplomacyState = diplomacyState;
        this.ruleState = ruleState;
        this.regionState = regionState;
        this.flagState = flagState;
        this.enabledState = enabledState;
    }

    @Override
    public final Object invoke() {
        ProvidableCompositionLocal stateKey = StateKeys.current;
        String name = (String) this.nameState.getValue();
        String era = (String) this.eraState.getValue();
        String child = (String) this.childState.getValue();
        String city = (String) this.cityState.getValue();
        String border = (String) this.borderState.getValue();
        String treaty = (String) this.treatyState.getValue();
        String diplomacy = (String) this.diplomacyState.getValue();
        String rule = (String) this.ruleState.getValue();
        String region = (String) this.regionState.getValue();
        // Unboxing throws NullPointerException if either boolean state holds null; the values are
        // boxed again with Boolean.valueOf for the call.
        boolean flag = ((Boolean) this.flagState.getValue()).booleanValue();
        boolean enabled = ((Boolean) this.enabledState.getValue()).booleanValue();
        // The arguments follow the field order from name to enabled; reordering them changes which
        // callback parameter receives each value.
        callback.invoke(name, era, child, city, border, treaty, diplomacy, rule, region, Boolean.valueOf(flag), Boolean.valueOf(enabled));
        return Unit.INSTANCE;
    }
}
