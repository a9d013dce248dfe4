/*
 * Declares an empty class with no fields, methods or state.
 */
package com.wn518.wnshangcheng.utils;

public class EmptyHolder {
}
