/*
 * Single-method callback that takes an untyped argument, whose meaning is left to implementers.
 */
package com.zenvora.yxapp.modules.h5.cswebview;

public interface WebWindowCloser {
    void close(Object object);
}
