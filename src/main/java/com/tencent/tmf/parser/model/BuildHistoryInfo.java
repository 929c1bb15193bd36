/*
 * Models a set of build records: a header of five strings, then Data with TotalCount and a list of
 * BuildHistoryData, where each record lists its artifacts. The classes nest three levels deep as
 * inner classes, so each level can only be built from an instance of the level above. toString at
 * each level calls the next level's toString, and List.toString fills in each element. Printing
 * the root therefore prints every record and every artifact.
 */
package com.tencent.tmf.parser.model;

import java.util.List;

public class BuildHistoryInfo {

    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    public BuildHistoryDataList Data;

    public class BuildHistoryDataList {
        /**
         * Independent of DataList.size(); nothing here keeps the two in step, and it stays 0 when
         * never assigned.
         */
        public int TotalCount;
        public List<BuildHistoryData> DataList;

        /**
         * Needs an enclosing BuildHistoryDataList instance to be created, e.g. list.new
         * BuildHistoryData().
         */
        public class BuildHistoryData {
            public String ApplicationId;
            /**
             * When this is null, toString shows Artifacts=null; when it is empty, toString shows
             * Artifacts=[].
             */
            public List<ArtifactsData> Artifacts;
            public String BeginTime;
            public String Branch;
            public String BuildMachine;
            public String BuildNo;
            public String BuildNumber;
            public String CerIds;
            public String CommitId;
            public String CreateName;
            public String CreateTime;
            public String CreatorUin;
            public String EndTime;
            public String Env;
            public String JobId;
            public String Note;
            public String Params;
            public String PipelineId;
            public String PmFeedback;
            public String PmFeedbackTime;
            public String Status;
            public String SubmitTestTime;
            public String TestFeedback;
            public String TestFeedbackTime;
            public String TestNote;
            public String UpdateTime;
            public String Version;

            /**
             * The record's only int field; it defaults to 0, and toString leaves it out, so it
             * never appears in printed records.
             */
            public int selectIndex;

            /**
             * Innermost inner class: it needs a BuildHistoryData instance, which needs a list,
             * which needs a BuildHistoryInfo.
             */
            public class ArtifactsData {
                public String ArtifactId;
                public String CreateTime;
                public String DisplayPath;
                public String DownLoadUrl;
                public String FileName;
                public String LocalFileName;
                public String RelativePath;
                public String UpdateTime;

                /**
                 * Prints all eight string fields in declaration order, quoting each, so null
                 * values show as 'null'.
                 */
                @Override
                public String toString() {
                    return "ArtifactsData{" +
                            "ArtifactId='" + ArtifactId + '\'' +
                            ", CreateTime='" + CreateTime + '\'' +
                            ", DisplayPath='" + DisplayPath + '\'' +
                            ", DownLoadUrl='" + DownLoadUrl + '\'' +
                            ", FileName='" + FileName + '\'' +
                            ", LocalFileName='" + LocalFileName + '\'' +
                            ", RelativePath='" + RelativePath + '\'' +
                            ", UpdateTime='" + UpdateTime + '\'' +
                            '}';
                }
            }

            /**
             * Covers every field except selectIndex. Artifacts is printed unquoted through
             * List.toString, which calls each ArtifactsData's toString.
             */
            @Override
            public String toString() {
                return "BuildHistoryData{" +
                        "ApplicationId='" + ApplicationId + '\'' +
                        ", Artifacts=" + Artifacts +
                        ", BeginTime='" + BeginTime + '\'' +
                        ", Branch='" + Branch + '\'' +
                        ", BuildMachine='" + BuildMachine + '\'' +
                        ", BuildNo='" + BuildNo + '\'' +
                        ", BuildNumber='" + BuildNumber + '\'' +
                        ", CerIds='" + CerIds + '\'' +
                        ", CommitId='" + CommitId + '\'' +
                        ", CreateName='" + CreateName + '\'' +
                        ", CreateTime='" + CreateTime + '\'' +
                        ", CreatorUin='" + CreatorUin + '\'' +
                        ", EndTime='" + EndTime + '\'' +
                        ", Env='" + Env + '\'' +
                        ", JobId='" + JobId + '\'' +
                        ", Note='" + Note + '\'' +
                        ", Params='" + Params + '\'' +
                        ", PipelineId='" + PipelineId + '\'' +
                        ", PmFeedback='" + PmFeedback + '\'' +
                        ", PmFeedbackTime='" + PmFeedbackTime + '\'' +
                        ", Status='" + Status + '\'' +
                        ", SubmitTestTime='" + SubmitTestTime + '\'' +
                        ", TestFeedback='" + TestFeedback + '\'' +
                        ", TestFeedbackTime='" + TestFeedbackTime + '\'' +
                        ", TestNote='" + TestNote + '\'' +
                        ", UpdateTime='" + UpdateTime + '\'' +
                        ", Version='" + Version + '\'' +
                        '}';
            }
        }

        /**
         * For two records and a TotalCount of 2, this prints BuildHistoryDataList{TotalCount=2,
         * DataList=[BuildHistoryData{...}, BuildHistoryData{...}]}.
         */
        @Override
        public String toString() {
            return "BuildHistoryDataList{" +
                    "TotalCount=" + TotalCount +
                    ", DataList=" + DataList +
                    '}';
        }
    }

    /**
     * Root of the cascade: prints the five header strings, then Data, which expands every nested
     * level.
     */
    @Override
    public String toString() {
        return "BuildHistoryInfo{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }
}
