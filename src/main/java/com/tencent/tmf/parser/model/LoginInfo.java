/*
 * Holds a return code and message, a LoginData object of account and session strings, and a
 * top-level sid string. Unlike the other models here, it has no RequestId, TimeStamp or Version.
 */
package com.tencent.tmf.parser.model;

public class LoginInfo {

    public String ReturnCode;
    public String ReturnMessage;
    public LoginData Data;
    /**
     * Sits beside Data on the outer class, so it is read separately from LoginData.SessionId;
     * nothing here links the two.
     */
    public String sid;

    /**
     * Inner class, so it requires a LoginInfo instance, as in info.new LoginData().
     */
    public class LoginData {

        public String GroupId;
        public String HeadImage;
        /**
         * A String, not a boolean, so any check on it compares text.
         */
        public String IsDefault;
        public String MaxGroupType;
        public String SessionId;
        public String Uin;
        public String UserAccount;
        public String UserName;
        public String UserType;
        public String pwd;


        @Override
        public String toString() {
            return "LoginData{" +
                    "GroupId='" + GroupId + '\'' +
                    ", HeadImage='" + HeadImage + '\'' +
                    ", IsDefault='" + IsDefault + '\'' +
                    ", MaxGroupType='" + MaxGroupType + '\'' +
                    ", SessionId='" + SessionId + '\'' +
                    ", Uin='" + Uin + '\'' +
                    ", UserAccount='" + UserAccount + '\'' +
                    ", UserName='" + UserName + '\'' +
                    ", UserType='" + UserType + '\'' +
                    ", pwd='" + pwd + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "ReturnCode='" + ReturnCode + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", Data=" + Data +
                ", sid='" + sid + '\'' +
                '}';
    }
}
