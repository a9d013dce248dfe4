package com.quavibex.base;

/**
 * 参数的校验方式（ParamDefined.checkType）。
 */
public enum CheckType {
}
