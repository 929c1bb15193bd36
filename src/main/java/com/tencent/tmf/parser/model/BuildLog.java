/*
 * Pairs five header strings with a Data object holding one Log string; toString prints the header
 * and then the log inside BuildLogData{...}.
 */
package com.tencent.tmf.parser.model;

public class BuildLog {

    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    public BuildLogData Data;

   /**
    * Inner class, so it can only be instantiated with an enclosing BuildLog, as in buildLog.new
    * BuildLogData().
    */
   public class BuildLogData{
        public String Log;

        @Override
        public String toString() {
            return "BuildLogData{" +
                    "Log='" + Log + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "BuildLog{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }
}
