package com.lanvitor.android.sdk.sdkbase;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 账号监听器注册表
 */
public final class AccountListenerRegistry {

    /**
     * 账号监听器，接收登录和登出事件。
     */
    public interface AccountListener {

        /**
         * 登录消息回调
         *
         * @param config    配置
         * @param succeeded 登录是否成功
         */
        void onLogin(SdkConfig config, boolean succeeded);

        /**
         * 登出消息回调
         *
         * @param config    配置
         * @param succeeded 登出是否成功
         */
        void onLogout(SdkConfig config, boolean succeeded);
    }

    /**
     * 账号事件分派器，用于分派全局的账号事件。
     *
     */
    public static final class AccountEventDispatcher {

        static final AccountEventDispatcher INSTANCE = new AccountEventDispatcher();

        private AccountEventDispatcher() {
        }

        /**
         * 分派登录事件
         *
         * @param config    登录的配置
         * @param succeeded 登录是否成功
         * @see AccountListener#onLogin(SdkConfig, boolean)
         */
        public void dispatchLogin(SdkConfig config, boolean succeeded) {
            // Iterates over a copy, so a listener may add or remove listeners during dispatch
            // without breaking this loop.
            for (AccountListener each : new ArrayList<>(AccountListenerRegistry.INSTANCE.listeners)) {
                each.onLogin(config, succeeded);
            }
        }

        /**
         * 分派登出事件
         *
         * @param config    登出的配置
         * @param succeeded 登出是否成功
         * @see AccountListener#onLogout(SdkConfig, boolean)
         */
        public void dispatchLogout(SdkConfig config, boolean succeeded) {
            // Iterates over a copy; a listener removed during this dispatch still receives the
            // current event.
            for (AccountListener each : new ArrayList<>(AccountListenerRegistry.INSTANCE.listeners)) {
                each.onLogout(config, succeeded);
            }
        }
    }

    static final AccountListenerRegistry INSTANCE = new AccountListenerRegistry();

    private final List<AccountListener> listeners = new ArrayList<>();

    private AccountListenerRegistry() {
    }

    /**
     * 注册账号监听器
     *
     * @param listener 监听器
     */
    public void addListener(AccountListener listener) {
        // Null is ignored; the same listener added twice receives each event twice.
        if (listener != null)
            listeners.add(listener);
    }

    /**
     * 移除账号监听器
     *
     * @param listener 监听器
     */
    public void removeListener(AccountListener listener) {
        // Removes only the first occurrence of a listener that was added more than once.
        if (listener != null)
            listeners.remove(listener);
    }

}
