/*
 * Empty marker interface that declares no methods or constants.
 */
package com.quavibex.base;

public interface JsonParam {

}
