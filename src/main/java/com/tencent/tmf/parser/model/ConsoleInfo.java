/*
 * Holds five header strings and a Data object listing application entries along with a TotalCount.
 * Each AppConfig mixes capitalized fields with three lowercase ones: tmfConfigurations,
 * packageName and gitUrl. toString at every level delegates downward.
 */
package com.tencent.tmf.parser.model;

import java.util.List;

public class ConsoleInfo {
    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    public AppConfigs Data;

    public class AppConfigs {
        /**
         * Separate from Items.size(); it defaults to 0, and nothing here reconciles the two.
         */
        public int TotalCount;
        public List<AppConfig> Items;

        /**
         * Inner class: building one needs an AppConfigs instance, which needs a ConsoleInfo.
         */
        public class AppConfig {

            public String AppIdentityId;
            public String ApplicationCreateTime;
            public String ApplicationId;
            public String ApplicationLogo;
            public String ApplicationName;
            /**
             * An int, so it defaults to 0 when unset and prints without quotes.
             */
            public int IsManager;

            /**
             * Excluded from AppConfig.toString, so its contents never show up in printed output.
             */
            public String tmfConfigurations;
            public String packageName;
            public String gitUrl;

            /**
             * Prints eight of the nine fields, skipping tmfConfigurations.
             */
            @Override
            public String toString() {
                return "AppConfig{" +
                        "AppIdentityId='" + AppIdentityId + '\'' +
                        ", ApplicationCreateTime='" + ApplicationCreateTime + '\'' +
                        ", ApplicationId='" + ApplicationId + '\'' +
                        ", ApplicationLogo='" + ApplicationLogo + '\'' +
                        ", ApplicationName='" + ApplicationName + '\'' +
                        ", IsManager=" + IsManager +
                        ", packageName='" + packageName + '\'' +
                        ", gitUrl='" + gitUrl + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "AppConfigs{" +
                    "TotalCount=" + TotalCount +
                    ", Items=" + Items +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ConsoleInfo{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }
}
