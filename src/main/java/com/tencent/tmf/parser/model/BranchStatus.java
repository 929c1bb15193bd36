/*
 * Holds response header strings and a Data object wrapping a list of branch entries, each with a
 * name and a description; toString cascades from BranchStatus through BranchDataList to each
 * BranchData.
 */
package com.tencent.tmf.parser.model;

import java.util.List;

public class BranchStatus {

    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    public BranchDataList Data;

    public class BranchDataList {
        /**
         * List.toString renders each BranchData through its toString, e.g.
         * [BranchData{Description='x', Name='main'}]; a null list prints as DataList=null.
         */
        public List<BranchData> DataList;

        /**
         * Inner class of an inner class, so each instance needs a BranchDataList, which itself
         * needs a BranchStatus.
         */
        public class BranchData {
            public String Description;
            public String Name;

            @Override
            public String toString() {
                return "BranchData{" +
                        "Description='" + Description + '\'' +
                        ", Name='" + Name + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "BranchDataList{" +
                    "DataList=" + DataList +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "BranchStatus{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }
}
