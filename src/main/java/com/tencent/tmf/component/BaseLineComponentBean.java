/*
 * Wraps a TMFComponent with its component-version and product-version ids for the baseline
 * component list. Selection, enabled, group and essential are read from or written through to the
 * wrapped component, so every holder of that component sees the same values. Only the name, the
 * two ids and the update and enabled fields that state() reads live in the bean itself.
 */
package com.tencent.tmf.component;

public class BaseLineComponentBean {
    // 本地工程处于升级状态时
    public static final String UPDATE = "UPDATE";
    // 本地工程被禁用
    public static final String DISABLED = "DISABLED";
    // 本地工程被启用
    public static final String ENABLED = "ENABLED";

    private String componentName;
    private String version;
    private boolean enabled;
    private boolean update;
    private TMFComponent tmfComponent;
    private int componentVersionId;
    private int productVersionId;


    /**
     * component must be non-null because its name is read at once; the bean's enabled and update
     * fields keep their default false here.
     */
    public static BaseLineComponentBean create(TMFComponent component, int componentVersionId, int productVersionId) {
        BaseLineComponentBean baseLineComponentBean = new BaseLineComponentBean();
        baseLineComponentBean.tmfComponent = component;
        baseLineComponentBean.componentName = component.getName();

        baseLineComponentBean.componentVersionId = componentVersionId;
        baseLineComponentBean.productVersionId = productVersionId;
        return baseLineComponentBean;
    }

    public int getComponentVersionId() {
        return componentVersionId;
    }

    public int getProductVersionId() {
        return productVersionId;
    }


    /**
     * Reads the bean's own enabled and update fields, not the component's: update=true with
     * enabled=false gives DISABLED, and UPDATE needs both to be true.
     */
    public String state() {
        return (update && enabled) ? UPDATE : (enabled ? ENABLED : DISABLED);
    }

    public boolean isSelected() {
        return tmfComponent.isSelected();
    }

    public void setSelected(boolean selected) {
        tmfComponent.setSelected(selected);
    }

    public boolean isEnabled() {
        return tmfComponent.isEnabled();
    }

    public boolean isUpdate() {
        return update;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getGroup() {
        return tmfComponent.getGroup();
    }

    /**
     * Joins the coordinate as group:artifact:version, e.g. group a.b, artifact c and version 1.0
     * give a.b:c:1.0.
     */
    public String getComponentGradleDependence() {
        return tmfComponent.getGroup() + ":" + tmfComponent.getArtifact() + ":" + tmfComponent.getVersion();
    }

    public TMFComponent getComponent() {
        return tmfComponent;
    }

    public boolean isEssential() {
        return tmfComponent.isEssential();
    }
}
