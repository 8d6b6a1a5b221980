/*
 * Gathers static one-line wrappers for text cursor lookup, system bar contrast and starting the
 * download service in the foreground.
 */
package app.ui;

import android.app.Notification;
import android.text.TextPaint;
import android.view.Window;

import cn.bratedex.game.ModelDownloadService;

public abstract class PlatformApiCalls {
    // Cursor option 2 is Paint.CURSOR_BEFORE.
    public static int cursorBefore(TextPaint paint, CharSequence charSequence, int contextEnd, int offset) {
        // The context runs from 0 to contextEnd and is treated as left-to-right.
        return paint.getTextRunCursor(charSequence, 0, contextEnd, false, offset, 2);
    }

    public static void disableStatusBarContrast(Window window) {
        // With enforcement off, the system adds no contrast scrim behind the status bar.
        window.setStatusBarContrastEnforced(false);
    }

    // Service type 1 is the data sync foreground service type.
    public static void startDataSyncForeground(ModelDownloadService modelDownloadService, Notification notification) {
        // 1701 is passed as the notification id, and the same id is needed to update or cancel
        // that notification.
        modelDownloadService.startForeground(1701, notification, 1);
    }

    // Cursor option 0 is Paint.CURSOR_AFTER.
    public static int cursorAfter(TextPaint paint, CharSequence charSequence, int contextEnd, int offset) {
        return paint.getTextRunCursor(charSequence, 0, contextEnd, false, offset, 0);
    }

    public static void enforceNavigationBarContrast(Window window) {
        // The navigation bar, unlike the status bar, keeps contrast enforcement on.
        window.setNavigationBarContrastEnforced(true);
    }
}
