/*
 * Names two parameter modes, Simple and PostData, with no behaviour attached.
 */
package com.quavibex.base;

public enum ParamModel{
    Simple, PostData;
}
