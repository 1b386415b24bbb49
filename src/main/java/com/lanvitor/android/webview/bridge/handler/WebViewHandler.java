/*
 * Registers a Jockey handler for a page message the first time its name is asked for, provided the
 * NativeBridge handler class has a public method of that name.
 */
package com.lanvitor.android.webview.bridge.handler;

import com.jockey.JockeyHandler;
import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.WebViewContainer;
import com.lanvitor.android.webview.bridge.NativeBridge;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 处理应用 NativeBridge 提供的命令：命令名为 getHandlerClass() 的公开方法名，
 * 有返回值的方法作为 handler（应答页面），无返回值的方法作为 listener。
 */
class WebViewHandler extends BaseBridgeHandler {

    private final NativeBridge nativeBridge;

    WebViewHandler(WebViewContainer webView, NativeBridge nativeBridge) {
        super(webView);
        this.nativeBridge = nativeBridge;
    }

    @Override
    protected boolean handleBridgeCall(final String name) {
        // With no bridge or handler class nothing is registered, and false tells the caller the
        // name was not handled here.
        if (nativeBridge == null || nativeBridge.getHandlerClass() == null) {
            return false;
        }
        // getMethods includes inherited public methods, so Object's are excluded to keep names
        // such as toString from becoming commands.
        for (Method method : nativeBridge.getHandlerClass().getMethods()) {
            if (method.getName().equals(name) && method.getDeclaringClass() != Object.class) {
                // Decided once at registration from the return type, then captured by the Jockey
                // handler for every later message.
                final boolean listener = method.getReturnType() == void.class;
                getJockey().on(name, new JockeyHandler() {
                    @Override
                    protected void doPerform(Map<Object, Object> data, OnCompletedListener completedListener) {
                        // The page data and the completion listener travel together, so the
                        // registered code can complete the call later.
                        BridgeResult<Map, Object> result = new BridgeResult<Map, Object>(data, completedListener);
                        if (listener) {
                            nativeBridge.registerListener(name, result);
                        } else {
                            nativeBridge.registerHandler(name, result);
                        }
                    }
                });
                // Only the first method with the name is used; overloads are not told apart.
                return true;
            }
        }
        return false;
    }
}
