/*
 * Flat holder whose Data is a plain string, not a nested object; toString lists all six fields.
 */
package com.tencent.tmf.parser.model;

public class CheckOfflinePubKey {

    public String Data;
    public String RequestId;
    /**
     * Unlike the String return codes in the sibling classes, this is an int, so it defaults to 0
     * and prints unquoted.
     */
    public int ReturnCode;
    public String ReturnMessage;
    public String TimeStamp;
    public String Version;

    @Override
    public String toString() {
        return "CheckOfflinePubKey{" +
                "Data='" + Data + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", ReturnCode=" + ReturnCode +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", Version='" + Version + '\'' +
                '}';
    }
}
