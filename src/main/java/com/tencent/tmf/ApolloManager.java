package com.tencent.tmf;

import com.intellij.openapi.components.ServiceManager;
import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.component.TMFComponent;
import com.tencent.tmf.parser.ApolloApiWrapper;
import com.tencent.tmf.parser.model.ApolloInfo;
import com.tencent.tmf.service.TMFApolloService;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.VersionUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Apollo对应控制台 模块接口信息（基线等）
 */
public class ApolloManager {


    /**
     * Null until updateApolloInfo succeeds; isValidate reports exactly that.
     */
    private ApolloInfo apolloInfo;
    //当前安卓依赖基线
    private ApolloInfo.Baseline androidBaseline;

    /**
     * Only the first baseline in the response is taken as the Android one. If the list is empty,
     * the previous androidBaseline is kept unchanged.
     */
    public void updateApolloInfo() throws IOException,
            InvalidKeyException, NoSuchAlgorithmException {
        apolloInfo = ApolloApiWrapper.getApolloInfo(true, true);
        if(!apolloInfo.baselines.isEmpty()){
            androidBaseline = apolloInfo.baselines.get(0);
        }
    }

    public boolean isValidate() {
        return apolloInfo != null;
    }

    /**
     * Never returns null: before any baseline is loaded, an empty Baseline is created and cached,
     * so later calls return that same object.
     */
    @NotNull
    public ApolloInfo.Baseline getTargetBaseLine() {
        if(androidBaseline == null){
            androidBaseline = new ApolloInfo.Baseline();
        }
        return androidBaseline;
    }

    /**
     * Returns null only when no baseline has been loaded. Otherwise it returns the version keys,
     * sorted by version in descending order.
     */
    @Nullable
    public List<String> getBaselineVersions() {

        if(androidBaseline == null){
            return null;
        }

        Set<String> baseLines = androidBaseline.versions.keySet();
        Set<String> removeBaseLines = new HashSet<>();

        //过滤掉以下版本号
        removeBaseLines.add("1.0.2");
        removeBaseLines.add("1.0.1");
        removeBaseLines.add("1.0.0");
        removeBaseLines.add("111");
        // keySet is a live view, so this removes the listed versions from androidBaseline.versions
        // itself, not just from this list.
        baseLines.removeAll(removeBaseLines);

        // Sorted by numeric version parts, so "1.10.0" sorts above "1.9.0"; versions equal in
        // number but written differently ("1.2", "1.2.0") are both kept.
        Comparator<String> byVersion = VersionUtils::compareVersion;
        NavigableSet<String> sortedBaselines = new TreeSet<>(byVersion.thenComparing(Comparator.naturalOrder()));
        sortedBaselines.addAll(baseLines);

        return new ArrayList<>(sortedBaselines.descendingSet());
    }

    /**
     * Walks the dependency graph depth-first and appends each item to dependencies once, using the
     * item's equals. Only newly added items are walked further, so a cycle ends.
     */
    public void collectDependencies(int componentsVersionId, List<ApolloInfo.Baseline.ComponentItem> dependencies) {
        List<ApolloInfo.Baseline.ComponentItem> componentItems = ApolloApiWrapper.queryDependencies(componentsVersionId);
        if(componentItems != null && componentItems.size() > 0){
            for (ApolloInfo.Baseline.ComponentItem componentItem : componentItems) {
                // An item that points back to the queried version id is skipped, which prevents
                // direct self-recursion.
                if(componentItem.component_version_id == componentsVersionId){
                    TmfLog.red("当前组件"+componentItem.artifactId+"componentsVersionId和依赖的组件component_version_id一致");
                    continue;
                }
                if(!dependencies.contains(componentItem)){

                    TmfLog.red("componentItem:" + componentItem);
                    dependencies.add(componentItem);
                    collectDependencies(componentItem.component_version_id,dependencies);
                }
            }
        }
    }

    public List<BaseLineComponentBean> getComponentsNoDuplicate(String baselineUpdateVersion) {
        List<BaseLineComponentBean> components = getComponents(baselineUpdateVersion);
        return removeDuplicateComponents(components);
    }

    /**
     * Keeps one bean per component name plus component id, choosing the highest version by numeric
     * version parts. Results are sorted with saas-supported components first, then by name.
     */
    public List<BaseLineComponentBean> removeDuplicateComponents(List<BaseLineComponentBean> components) {


        Map<String,BaseLineComponentBean> hashMap = new HashMap<>();

        components.forEach(bean -> {
            String key = bean.getComponentName() + "_" + bean.getComponent().getComponentId();
            if(hashMap.containsKey(key)){
                BaseLineComponentBean baseLineComponentBean = hashMap.get(key);
                if(VersionUtils.compareVersion(baseLineComponentBean.getComponent().getVersion(), bean.getComponent().getVersion()) < 0){
                    System.out.println(baseLineComponentBean.getComponentName() + " " + bean.getComponent().getVersion() + " 替换" + baseLineComponentBean.getComponent().getVersion());
                    hashMap.put(key,bean);
                }

            }else{
                hashMap.put(key,bean);
            }

        });

        ArrayList<BaseLineComponentBean> result = new ArrayList<>(hashMap.values());
// 根据isSaasSupport和name进行排序，如何他们的值相等，则返回0
        result.sort((o1, o2) -> {
            if (o1.getComponent().isSaasSupport() == o2.getComponent().isSaasSupport()) {
                return o1.getComponentName().compareTo(o2.getComponentName());
            }
            return o1.getComponent().isSaasSupport() ? -1 : 1;
        });

        return result;
    }
    /**
     * Looks up the manager from the service, not this, so it reads whichever instance the service
     * holds. A version missing from the baseline (or none, for a project without one) gives an
     * empty list.
     */
    public List<BaseLineComponentBean> getComponents(String baselineUpdateVersion) {

        TMFApolloService apolloService = ServiceManager.getService(TMFApolloService.class);
        ApolloManager apolloManager = apolloService.getApolloManager();
        List<BaseLineComponentBean> beans = new ArrayList<>();
        ArrayList<ApolloInfo.Baseline.ComponentItem> items = apolloManager.getTargetBaseLine().versions.getOrDefault(baselineUpdateVersion, new ArrayList<>());
        for (ApolloInfo.Baseline.ComponentItem item : items) {
            TMFComponent tmfComponent = new TMFComponent();
            tmfComponent.setName(item.artifactId);
            tmfComponent.setDescription(item.note);
            tmfComponent.setGroup(item.groupId);
            tmfComponent.setArtifact(item.artifactId);
            tmfComponent.setVersion(item.version);
            tmfComponent.setComponentId(item.component_id);
            tmfComponent.setSaasSupport(item.saas_support);

            beans.add(BaseLineComponentBean.create(tmfComponent,item.component_version_id,item.product_version_id));

        }

        // Order: saas-supported first, then by name, then for equal names the higher version
        // first.
        beans.sort((o1, o2) -> {
            if (o1.getComponent().isSaasSupport() == o2.getComponent().isSaasSupport()) {
                int ret = o1.getComponentName().compareTo(o2.getComponentName());
                if(ret == 0){
                    return VersionUtils.compareVersion(o2.getComponent().getVersion(), o1.getComponent().getVersion());
                }else{
                    return ret;
                }
            }
            return o1.getComponent().isSaasSupport() ? -1 : 1;
        });


        return beans;
    }
}
