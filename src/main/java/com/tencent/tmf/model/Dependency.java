/*
 * Holds one dependency's coordinates (scope, group, name, version, classifier, type), with
 * ordering, field-wise equality, a matching hash and a one-line description.
 */
package com.tencent.tmf.model;

import com.tencent.tmf.utils.StringUtils;

public class Dependency implements Comparable<Dependency>{
    public String name;
    public String scope;
    public String group;
    public String version;
    public String classifier;
    public String type;
    public String description;

    public Dependency() {
    }


    public Dependency(String scope, String group, String name, String version, String classifier, String type) {
        this.name = name;
        this.group = group;
        this.version = version;
        this.classifier = classifier;
        this.scope = scope;
        this.type = type;
    }

    /**
     * Orders by group, then name, then version, all as plain string comparisons; group and name
     * must be non-null. A null version sorts before a non-null one. Versions compare as text, so
     * "1.10" sorts before "1.9" because '1' < '9'. Scope, classifier and type are ignored, so two
     * objects that are not equal can still compare as 0.
     */
    @Override
    public int compareTo(Dependency o) {
        int forCompare = group.compareTo(o.group);
        forCompare = forCompare == 0 ? name.compareTo(o.name) : forCompare;
        try {
            if (forCompare == 0) {
                if (this.version != null && o.version != null) {
                    forCompare = this.version.compareTo(o.version);
                } else if (this.version == null && o.version == null) {
                    forCompare = 0;
                } else if (this.version != null) {
                    forCompare = 1;
                } else {
                    forCompare = -1;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return forCompare;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj==null){
            return false;
        }
        if(!(obj instanceof Dependency))
            return false;
        if(obj==this)
            return true;
        // Compares the six fields one by one and returns false at the first mismatch.
        boolean compareFlag=true;

        compareFlag=StringUtils.equals(name, ((Dependency)obj).name);
        if(!compareFlag)return false;

        compareFlag=StringUtils.equals(group, ((Dependency)obj).group);
        if(!compareFlag)return false;

        compareFlag=StringUtils.equals(type, ((Dependency)obj).type);
        if(!compareFlag)return false;

        compareFlag=StringUtils.equals(version, ((Dependency)obj).version);
        if(!compareFlag)return false;

        compareFlag=StringUtils.equals(classifier, ((Dependency)obj).classifier);
        if(!compareFlag)return false;

        compareFlag =StringUtils.equals(scope, ((Dependency)obj).scope);
        if(!compareFlag)return false;
        return true;
    }

    /**
     * Joins all six fields, with null appended as "null", and hashes the result, so objects with
     * the same six values get the same hash.
     */
    @Override
    public int hashCode() {
        StringBuffer sb=new StringBuffer();
        sb.append(scope);
        sb.append(group);
        sb.append(name);
        sb.append(version);
        sb.append(classifier);
        sb.append(type);
        return sb.toString().hashCode();
    }

    /**
     * For scope "implementation", group "g", name "n", version "1.0", no classifier and type
     * "aar", this gives "implementation g:n:1.0@aar". A null scope or version prints as "null".
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(scope + " ");
        sb.append(group + ":" + name + ":" + version);
        if(classifier != null){
            sb.append(":" + classifier);
        }
        if (type != null) {
            sb.append("@" + type);
        }
        return sb.toString();
    }
}
