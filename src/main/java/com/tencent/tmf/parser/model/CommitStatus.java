/*
 * Holds five header strings and a Data object wrapping a list of commits, each with author,
 * creation time, ids, message and title, all as strings. Printing the root walks CommitStatus,
 * CommitDataList and every CommitData through their toString methods.
 */
package com.tencent.tmf.parser.model;

import java.util.List;

public class CommitStatus {

    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    public CommitDataList Data;

    public class CommitDataList{
        /**
         * A null list prints as DataList=null, and an empty one prints as DataList=[].
         */
        public List<CommitData> DataList;

        /**
         * Needs an enclosing CommitDataList instance, which in turn needs a CommitStatus.
         */
        public class CommitData{
            public String AuthorEmail;
            public String AuthorName;
            /**
             * Kept as raw text, so comparing or sorting by time requires parsing it first.
             */
            public String CreatedAt;
            public String Id;
            public String Message;
            public String ShortId;
            public String Title;

            /**
             * Message is printed inside single quotes as it is, so a multi-line message spreads
             * the output over several lines.
             */
            @Override
            public String toString() {
                return "CommitData{" +
                        "AuthorEmail='" + AuthorEmail + '\'' +
                        ", AuthorName='" + AuthorName + '\'' +
                        ", CreatedAt='" + CreatedAt + '\'' +
                        ", Id='" + Id + '\'' +
                        ", Message='" + Message + '\'' +
                        ", ShortId='" + ShortId + '\'' +
                        ", Title='" + Title + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "CommitDataList{" +
                    "DataList=" + DataList +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CommitStatus{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }
}
