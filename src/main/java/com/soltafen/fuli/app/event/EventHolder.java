/*
 * Mutable carrier for an event: a kind taken from EventType, a payload of any type T, and an int
 * code. With no constructor, the fields stay null, null and 0 until their setters run, so
 * receivers must handle a missing type or value.
 */
package com.soltafen.fuli.app.event;

public class EventHolder<T> {

    /**
     * Inserting a constant shifts the ordinal of every constant after it, which matters to any
     * code that stores or compares ordinals.
     */
    public enum EventType {
        Event_Share,
        Event_AlipayResult,
        Event_ScanResult,
        Event_VersionResult,
        Event_ClearResult,

        Event_JumpToRegister,
        Event_JumpToLogin,
        Event_JumpToResetPassword,
        Event_ResetPasswordSet,
        Event_ResetPasswordSuccess,

        Event_LoginSuccess,
        Event_WebLoginSuccess,
        Event_Logout,

        Event_FetchOpenId,
        Event_GetCartKey,
        Event_IsWechatInstalled,
        Event_WechatPay,

        Event_GetCartSum,
        Event_WebReload,
        Event_Update,
        Event_WebTitle,
        Event_OrderConfirm,

        Event_WebViewGoBack,

        Event_WebviewClose,
        Event_WebviewGo,

        Event_HeaderVisible,
        Event_BackVisible,
        Event_WebviewLoginCancel,

        Event_WebViewReset,

        Event_Reload,
        Event_ReloadHidden,
        Event_KeyboardHidden,

        Event_NetworkConnected,
        Event_GetLocation,

        Event_ChooseProductItem,

        Event_RestartGroupCountDown,
    }

    private T value;

    private EventType type;

    /**
     * Defaults to 0 when setCode is never called, so 0 cannot be told apart from an unset code.
     */
    private int code;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
