/*
 * Logs each page console message with its line number and returns true to mark it handled.
 * Geolocation is refused without the choice being remembered, and every other permission request
 * is denied.
 */
package app.ui

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

/**
 * 地图 WebChromeClient：
 * - 输出网页控制台日志；
 * - 拒绝定位和其他权限请求。
 */
class ChronicleChromeClient : WebChromeClient() {
    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        Log.i("ChronicleMap", "${message.message()} line=${message.lineNumber()}")
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback,
    ) {
        callback.invoke(origin, false, false)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        request.deny()
    }
}
