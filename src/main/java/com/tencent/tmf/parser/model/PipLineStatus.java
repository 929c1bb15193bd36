/*
 * Holds a pipeline query response: an envelope of version, timestamp, return code, return message
 * and request id, with Data wrapping a list of pipeline records. Each record carries creator,
 * timestamps, ids, names, a type code and a ParamList of input parameters. Each parameter has
 * choices, a default, a key, a required flag and a sort value. The toString methods nest, so
 * printing the top object prints the whole tree.
 */
package com.tencent.tmf.parser.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 这是一个流水线的数据实体模板，里面记录了流水线名字展示等，上下文参数，版本信息，状态等
 */
public class PipLineStatus {
    public String Version;
    public String TimeStamp;
    public String ReturnMessage;
    public String ReturnCode;
    public String RequestId;
    /**
     * Nested payload; when null it prints as Data=null in toString.
     */
    public PipLineDataList Data;
    @Override
    public String toString() {
        return "PipLineStatus{" +
                "Version='" + Version + '\'' +
                ", TimeStamp='" + TimeStamp + '\'' +
                ", ReturnMessage='" + ReturnMessage + '\'' +
                ", ReturnCode='" + ReturnCode + '\'' +
                ", RequestId='" + RequestId + '\'' +
                ", Data=" + Data +
                '}';
    }

    /**
     * Declared as a non-static inner class, so each instance is bound to an enclosing
     * PipLineStatus instance, and the same holds for every level nested below it.
     */
    public class PipLineDataList {

        public List<PipLineData> DataList;

        @Override
        public String toString() {
            return "PipLineDataList{" +
                    "DataList=" + DataList +
                    '}';
        }

        public class PipLineData {
            public String CreateName;
            public String CreateTime;
            public int CreatorUin;
            /**
             * Parameter definitions for this pipeline, wrapped in an object rather than held as a
             * bare list.
             */
            public ParamList Params;
            public String PipelineId;
            public String PipelineName;
            public String ShowName; //展示名字
            public int Type; // 类型
            public String UpdateTime; // 更新时间

            @Override
            public String toString() {
                return "PipLineData{" +
                        "CreateName='" + CreateName + '\'' +
                        ", CreateTime='" + CreateTime + '\'' +
                        ", CreatorUin=" + CreatorUin +
                        ", Params=" + Params +
                        ", PipelineId='" + PipelineId + '\'' +
                        ", PipelineName='" + PipelineName + '\'' +
                        ", ShowName='" + ShowName + '\'' +
                        ", Type=" + Type +
                        ", UpdateTime='" + UpdateTime + '\'' +
                        '}';
            }

            public class ParamList {
                public List<Param> params;

                @Override
                public String toString() {
                    return "ParamList{" +
                            "params=" + params +
                            '}';
                }

                public class Param {
                    /**
                     * Allowed values offered for the parameter, held as plain strings.
                     */
                    public List<String> choices;
                    /**
                     * The JSON key is default, a Java reserved word, so the annotation maps that
                     * key onto defaultSelect for both reading and writing.
                     */
                    @JSONField(name = "default")
                    public String defaultSelect;
                    public String desc;
                    public String key;
                    public String name;
                    public boolean require; // 是否需要填写
                    /**
                     * Integer ordering value carried with each parameter; nothing in this class
                     * sorts by it.
                     */
                    public int sort;
                    public String type; // 选项类型

                    @Override
                    public String toString() {
                        return "Param{" +
                                "choices=" + choices +
                                ", defaultSelect='" + defaultSelect + '\'' +
                                ", desc='" + desc + '\'' +
                                ", key='" + key + '\'' +
                                ", name='" + name + '\'' +
                                ", require=" + require +
                                ", sort=" + sort +
                                ", type='" + type + '\'' +
                                '}';
                    }
                }
            }
        }
    }
}
