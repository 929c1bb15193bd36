/*
 * Holds five header strings plus a nested RegisterData carrying one Msg string; toString prints
 * the header fields and then RegisterData's own output.
 */
package com.tencent.tmf.parser.model;

public class AppRegisterMsg {
    public String RequestId;
    public String ReturnCode;
    public String ReturnMessage;
    public String TimeStamp;
    public String Version;
    public RegisterData Data;

    /**
     * Non-static inner class, so an instance needs an enclosing AppRegisterMsg, e.g. msg.new
     * RegisterData().
     */
    public class RegisterData{
        public String Msg;

        @Override
        public String toString() {
            return "RegisterData{" +
                    "Msg='" + Msg + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AppRegisterMsg{" +
                "RequestId='" + RequestId + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", Version='" + Version + '\'' +
                ", Data=" + Data +
                '}';
    }
}
