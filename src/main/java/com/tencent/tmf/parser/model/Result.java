/*
 * Generic response: string return code and message with an untyped data payload.
 */
package com.tencent.tmf.parser.model;

public class Result {

    public String returnCode;
    public String returnMessage;
    public Object data;

}
