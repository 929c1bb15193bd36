/*
 * Mutable bean for one component: two display names, a string id and a separate numeric
 * componentId, a description, the group, artifact and version strings, and four boolean flags.
 * Every field is read and written only through its plain getter and setter. Nothing is validated,
 * so any string may be null and componentId may be 0 until it is set.
 */
package com.tencent.tmf.component;

/**
 * One component of a baseline as shown in the component lists.
 */
public class TMFComponent {
    private String name;
    private String nameEn;
    private String id;
    /**
     * Numeric id kept apart from the string id; an instance whose id was never set reports 0,
     * which cannot be told apart from a real id of zero.
     */
    private int componentId;
    private String description;
    private String group;
    private String artifact;
    private String version;
    private boolean saasSupport;
    private boolean selected;
    /**
     * This is the only field with a non-default start value. A new component is enabled until
     * setEnabled(false) is called, while selected, essential and saasSupport start as false.
     */
    private boolean enabled = true;
    private boolean essential;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getArtifact() {
        return artifact;
    }

    public void setArtifact(String artifact) {
        this.artifact = artifact;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSaasSupport() {
        return saasSupport;
    }

    public void setSaasSupport(boolean saasSupport) {
        this.saasSupport = saasSupport;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEssential() {
        return essential;
    }

    public void setEssential(boolean essential) {
        this.essential = essential;
    }
}
