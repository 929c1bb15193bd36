/*
 * Holds five header strings and a TmfFile Data whose only field, File, is a string; one toString
 * call prints both levels.
 */
package com.tencent.tmf.parser.model;

public class ConfigFileContent {

    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    public TmfFile Data;

    /**
     * Inner class that needs an enclosing ConfigFileContent, e.g. content.new TmfFile(); a null
     * File prints as File='null'.
     */
    public class TmfFile {
        public String File;

        @Override
        public String toString() {
            return "TmfFile{" +
                    "File='" + File + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ConfigFileContent{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }
}
