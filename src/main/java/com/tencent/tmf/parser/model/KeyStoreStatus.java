/*
 * Holds five header strings and a Data object listing keystore records with a count. keyStoreData
 * keeps sixteen string fields covering certificate ids, aliases, file paths, creator and times.
 * toString at each level calls the level below, and List.toString handles each record.
 */
package com.tencent.tmf.parser.model;

import java.util.List;

public class KeyStoreStatus {

    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    public KeyStoreDataList Data;

   /**
    * Inner class of KeyStoreStatus, created as status.new KeyStoreDataList().
    */
   public class KeyStoreDataList{
        public List<keyStoreData> DataList;
        /**
         * Package-private: code outside com.tencent.tmf.parser.model cannot read it directly and
         * only sees it through toString.
         */
        int TotalCount;

        /**
         * Lowercase class name, used as written; it is an inner class, so it needs a
         * KeyStoreDataList instance to exist.
         */
        public class keyStoreData{
            public String AliasName;
            public String ApplicationId;
            public String CertificateCreateTime;
            public String CertificateId;
            public String CreateName;
            public String CreateTime;
            public String CreateUin;
            /**
             * Stored as text, so checking expiry means parsing it into a date first.
             */
            public String ExpireTime;
            public String FilePath;
            public String Keypass;
            public String Name;
            public String OriginFilename;
            public String Storepass;
            public String Type;
            public String TypeStr;
            public String UpdateTime;

            @Override
            public String toString() {
                return "keyStoreData{" +
                        "AliasName='" + AliasName + '\'' +
                        ", ApplicationId='" + ApplicationId + '\'' +
                        ", CertificateCreateTime='" + CertificateCreateTime + '\'' +
                        ", CertificateId='" + CertificateId + '\'' +
                        ", CreateName='" + CreateName + '\'' +
                        ", CreateTime='" + CreateTime + '\'' +
                        ", CreateUin='" + CreateUin + '\'' +
                        ", ExpireTime='" + ExpireTime + '\'' +
                        ", FilePath='" + FilePath + '\'' +
                        ", Keypass='" + Keypass + '\'' +
                        ", Name='" + Name + '\'' +
                        ", OriginFilename='" + OriginFilename + '\'' +
                        ", Storepass='" + Storepass + '\'' +
                        ", Type='" + Type + '\'' +
                        ", TypeStr='" + TypeStr + '\'' +
                        ", UpdateTime='" + UpdateTime + '\'' +
                        '}';
            }
        }

        /**
         * Prints DataList before TotalCount, e.g. KeyStoreDataList{DataList=[], TotalCount=0} for
         * an empty list.
         */
        @Override
        public String toString() {
            return "KeyStoreDataList{" +
                    "DataList=" + DataList +
                    ", TotalCount=" + TotalCount +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "KeyStoreStatus{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }
}
