/*
 * Mutable fields describing a pipeline build: branch, commit, version, environment, params and
 * pipeline id.
 */
package com.tencent.tmf.parser.request;

public class BuildRequest {

    public String branch;

    public String buildNo;

    public String buildVersion;

    public String certificateId;

    public String commitId;

    public String env;

    public String note;

    public String params;

    public String pipelineId;

}
