/*
 * Handles the string value delivered to this callback by parsing it as a JSON object for a
 * SceneWebController. If parsing fails or the object lacks a true "ok" flag, the controller's
 * apply state is reset and a message is sent to its errors sink. Nothing happens once the
 * controller is destroyed.
 */
package app.ui;

import android.webkit.ValueCallback;

import kotlin.Result;
import kotlin.ResultKt;

import org.json.JSONObject;

public final class JsonResultCallback implements ValueCallback {
    public final SceneWebController controller;

    public JsonResultCallback(SceneWebController sceneWebController) {
        this.controller = sceneWebController;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Object parsed;
        String error;
        final String json = (String) obj;
        final SceneWebController sceneWebController = this.controller;
        if (sceneWebController.destroyed) {
            return;
        }
        try {
            Result.Companion companion = Result.Companion;
            parsed = new JSONObject(json);
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            parsed = ResultKt.createFailure(th);
        }
        // A parse failure becomes null here, so malformed JSON takes the same reset path as an
        // explicit ok=false.
        final JSONObject response = parsed instanceof JSONObject ? (JSONObject) parsed : null;
        if (response == null || !response.optBoolean("ok")) {
            sceneWebController.applying = false;
            sceneWebController.scenarioHolder.pending = null;
            sceneWebController.loaded = false;
            // optString returns an empty string, not null, when "error" is absent, so the fixed
            // fallback text is used when the response is null or carries no error text.
            if (response == null || (error = response.optString("error")).isEmpty()) {
                error = "渲染进程不可用";
            }
            sceneWebController.errors.invoke(StringHelpers.concatThree("地图未载入：", error, "。可返回后重开。"));
        }
    }
}
