/*
 * Callback interface: implementers receive one value of type T through onResult.
 */
package com.tencent.tmf.parser.api;

public interface ApiResult<T> {
    public void onResult(T data);
}
