/*
 * Provides two fixed text bodies as shared singletons. Variant 0 shows a Chinese prompt asking
 * whether to import the map sandbox. Any other variant shows the Chinese label for a city name.
 * Both pass the text to H.l2.b with otherwise constant arguments.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class TitleText implements Function2 {
    public static final TitleText titleDialog;
    public static final TitleText cityNameText;
    public final int variant;

    static {
        titleDialog = new TitleText(0);
        cityNameText = new TitleText(1);
    }

    public TitleText(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // The text is drawn unless the low two bits of the second argument equal 2 and
                // composer.B() returns true; in that case composer.R() runs instead.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    H.l2.b("导入地图沙盘？", null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    H.l2.b("城邑名称", null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer2, 6, 0, 131070);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
