/*
 * Stores five string header fields and a Data object of fifteen string fields about an
 * application, such as ids, keys, package name and git URL. Nothing here sets or checks values.
 * toString turns the whole tree into one line, printing the nested StatuData through its own
 * toString.
 */
package com.tencent.tmf.parser.model;

public class AppRegisterStatus {
    public String RequestId;
    public String ReturnCode;
    public String ReturnMessage;
    public String TimeStamp;
    public String Version;
    /**
     * Left null until assigned; toString then prints Data=null rather than failing.
     */
    public StatuData Data;

    /**
     * Inner, not static: creating one requires an AppRegisterStatus instance, as in status.new
     * StatuData().
     */
    public class StatuData{
        public String AppBundleId;
        public String AppIdentityId;
        public String AppLiveKey;
        public String AppLiveLicense;
        public String AppPackageName;
        public String AppXmKey;
        public String ApplicationCreator;
        public String ApplicationId;
        public String ApplicationName;
        public String ApplicationRemark;
        public String CreateTime;
        public String IsSecrecy;
        public String Logo;
        public String MiniAppId;
        public String AndroidGitUrl;

        /**
         * Every field is quoted even when null, so an unset AppBundleId prints as
         * AppBundleId='null', not as an empty string.
         */
        @Override
        public String toString() {
            return "StatuData{" +
                    "AppBundleId='" + AppBundleId + '\'' +
                    ", AppIdentityId='" + AppIdentityId + '\'' +
                    ", AppLiveKey='" + AppLiveKey + '\'' +
                    ", AppLiveLicense='" + AppLiveLicense + '\'' +
                    ", AppPackageName='" + AppPackageName + '\'' +
                    ", AppXmKey='" + AppXmKey + '\'' +
                    ", ApplicationCreator='" + ApplicationCreator + '\'' +
                    ", ApplicationId='" + ApplicationId + '\'' +
                    ", ApplicationName='" + ApplicationName + '\'' +
                    ", ApplicationRemark='" + ApplicationRemark + '\'' +
                    ", CreateTime='" + CreateTime + '\'' +
                    ", IsSecrecy='" + IsSecrecy + '\'' +
                    ", Logo='" + Logo + '\'' +
                    ", MiniAppId='" + MiniAppId + '\'' +
                    ", AndroidGitUrl='" + AndroidGitUrl + '\'' +
                    '}';
        }
    }

    /**
     * Concatenates the header fields in declaration order, then Data.
     */
    @Override
    public String toString() {
        return "AppRegisterStatus{" +
                "RequestId='" + RequestId + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", Version='" + Version + '\'' +
                ", Data=" + Data +
                '}';
    }
}
