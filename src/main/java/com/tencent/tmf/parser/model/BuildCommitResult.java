/*
 * Carries five header strings and a Data pair of BuildNumber and JobId, both kept as strings;
 * toString prints the header and then the nested data.
 */
package com.tencent.tmf.parser.model;

public class BuildCommitResult {
    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    public BuildCommitData Data;

    public class BuildCommitData{
        /**
         * Kept as a String, so numeric ordering or arithmetic needs parsing first; as text, "10"
         * sorts before "9".
         */
        public String BuildNumber;
        public String JobId;

        @Override
        public String toString() {
            return "BuildCommitData{" +
                    "BuildNumber='" + BuildNumber + '\'' +
                    ", JobId='" + JobId + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "BuildCommitResult{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }
}
