/*
 * Stand-in for com.tencent.tauth.UiError of the QQ sign-in SDK. The stand-in never reports one.
 */
package com.tencent.tauth;

/**
 * Has none of the SDK's error code, message or detail fields.
 */
public class UiError {
}
