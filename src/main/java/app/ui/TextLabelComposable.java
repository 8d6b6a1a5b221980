/*
 * Draws a fixed string as Text inside a composable lambda. Mode 9 applies a style from the theme's
 * typography, and every other mode draws with no explicit style.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui2.LocalAppTheme;
import app.ui2.Text;
import androidx.compose.material3.Typography;

public final class TextLabelComposable implements Function2 {
    public final int mode;
    public final String text;

    public TextLabelComposable(String text, int mode) {
        this.mode = mode;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        Composer composer = (Composer)composerObject;
        // The skip check runs before the mode switch, so it applies to every mode.
        if ((((Number)changed).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        switch (this.mode) {
            // Only the exact value 9 selects the typography style, so any other mode falls to the
            // default branch.
            case 9:
                // 使用主题排版中的文字样式
                Text.b(this.text, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, ((Typography) K.ComposerMembersKt.consume(composer, LocalAppTheme.typography)).getLabelMedium(), composer, 0, 0, 65534);
                return Unit.INSTANCE;
            default:
                Text.b(this.text, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return Unit.INSTANCE;
        }
    }
}
