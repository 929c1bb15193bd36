/*
 * Wraps a remote component and product service in static methods. Each method runs a fixed chain
 * of Network calls, parses every reply with Parser into a Result, and stops at the first failure.
 * Every step follows the same pattern: a null reply becomes a "<call> network error" string, an
 * unexpected return code is returned or thrown as is, and data of the wrong JSON type yields an
 * "error data format" message. The String-returning methods return OK on success or a readable
 * reason, and they turn any exception into "Exception:" plus its text instead of throwing.
 * Product-level methods find the baseline product, then one of its versions (some create it when
 * absent), then that version's component list, which they may rewrite through a reset call. The
 * other query methods build model objects and signal failure with null or, in getApolloInfo, with
 * an IOException.
 */
package com.tencent.tmf.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.tmf.parser.model.ApolloInfo;
import com.tencent.tmf.parser.model.Component;
import com.tencent.tmf.parser.model.ComponentVersion;
import com.tencent.tmf.parser.model.Product;
import com.tencent.tmf.parser.model.ProductComponent;
import com.tencent.tmf.parser.model.ProductResetInput;
import com.tencent.tmf.parser.model.ProductVersion;
import com.tencent.tmf.parser.model.Result;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApolloApiWrapper {

    /**
     * Success code that the String-returning methods and listProductVersion expect in
     * Result.returnCode; those String methods also return it on success.
     */
    public static final String OK = "OK";
    /**
     * Success code expected by queryDependencies and getApolloInfo, which compare returnCode
     * against this value rather than against OK.
     */
    public static final String SUCCESS = "0";

    /**
     * @return 添加成功返回 OK, 失败返回详细失败信息
     */
    public static String addComponent(String groupId, String artifactId, String tag, String note, String version) {
        // Publishes one version of component artifactId in three stages: find the component, then
        // either create it or refuse if the version already exists, then release the version. Each
        // reply must carry OK; otherwise its return code is handed back unchanged and the later
        // stages do not run.
        Parser parser = new Parser();
        try {
            String json;
            Result result;
            JSONObject jsonObject;
            Component component = null;
            //查询组件是否已经存在
            json = Network.queryComponent(artifactId, tag, null, null);
            if (json == null) return "queryComponent network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Component c = parser.parseComponent(jsonObject);
                    if (c.componentName.equals(artifactId)) {
                        component = c;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            // Only a new version is allowed for an existing component. For example, if the list
            // holds 1.0.0 and 1.1.0 and version is 1.1.0, the already-exist message is returned
            // and nothing is released; for 1.2.0 the method falls through to the release.
            if (component != null) {
                //已经存在组件,查询版本是否已经存在
                json = Network.queryComponentVersionList(String.valueOf(component.componentId), null);
                if (json == null) return "queryComponentVersionList network error";
                result = parser.parseResult(json);
                if (!OK.equals(result.returnCode)) {
                    return result.returnCode;
                }

                if (result.data instanceof JSONArray) {
                    ComponentVersion componentVersion = null;
                    for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                        jsonObject = ((JSONArray) result.data).getJSONObject(i);
                        ComponentVersion cv = parser.parseComponentVersion(jsonObject);
                        if (version.equals(cv.currentVersion)) {
                            componentVersion = cv;
                            break;
                        }
                    }
                    if (componentVersion != null) {
                        return "current version " + componentVersion.currentVersion + " has already exist!";
                    }
                } else {
                    return "error data format need JSONArray but:" + result.data.getClass();
                }
            } else {
                //还没有组件,新增组件
                json = Network.addComponent(artifactId, "android", groupId, tag, note);
                if (json == null) return "addComponent network error";
                result = parser.parseResult(json);
                if (!OK.equals(result.returnCode)) {
                    return result.returnCode;
                }
                if (result.data instanceof JSONObject) {
                    jsonObject = (JSONObject) result.data;
                    component = parser.parseComponent(jsonObject);
                } else {
                    return "error data format need JSONObject but:" + result.data.getClass();
                }
            }
            // Reached with component set by either branch, and the release is keyed by its
            // componentId. The second argument is fixed to 1 and the six middle arguments are
            // passed as null.
            json = Network.releaseComponent(String.valueOf(component.componentId), "1", version,
                    null, null, null, null, null, null, note);
            if (json == null) return "releaseComponent network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }
            return OK;
        } catch (Exception e) {
            return "Exception:" + e;
        }
    }

    /**
     * @return 删除成功返回 OK, 失败返回详细失败信息
     */
    public static String delComponent(String artifactId) {
        // Deletes the component named artifactId if one exists. Unlike addComponent, the query
        // passes no tag, and an absent component is not an error: no delete call is made and OK is
        // still returned, so repeating the call is harmless.
        Parser parser = new Parser();
        try {
            String json;
            Result result;
            JSONObject jsonObject;
            Component component = null;
            //查询组件是否已经存在
            json = Network.queryComponent(artifactId, null, null, null);
            if (json == null) return "queryComponent network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Component c = parser.parseComponent(jsonObject);
                    if (c.componentName.equals(artifactId)) {
                        component = c;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            if (component != null) {
                //删除组件
                json = Network.deleteComponent(String.valueOf(component.componentId));
                if (json == null) return "deleteComponent network error";
                result = parser.parseResult(json);
                if (!OK.equals(result.returnCode)) {
                    return result.returnCode;
                }
            }
            return OK;
        } catch (Exception e) {
            return "Exception:" + e;
        }
    }

    //从baseLine版本中移除组件,baseLine版本不存在时会先创建
    public static String delProductVersionComponentIfExist(@NotNull String artifactId, @Nullable String productName, @Nullable String productVersion) {
        // Removes artifactId from a baseline product version by resending the version's component
        // list without it. The steps are: find the baseline product, find or create the version,
        // read its component list, then reset only if the component appeared in that list.
        Parser parser = new Parser();
        try {
            String json;
            Result result;
            JSONObject jsonObject;
            Product product = null;

            //根据baseline名字找到Id
            json = Network.queryProduct(productName);
            if (json == null) return "queryProduct network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Product p = parser.parseProduct(jsonObject);
                    if (isAndroidBaseLine(p.productName)) {
                        product = p;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            //根据android-baseline的Id找到对应的版本Id
            if (product == null) return "android Product no exist!";

            json = Network.queryProductVersion(String.valueOf(product.productId));
            if (json == null) return "queryProductVersion network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            ProductVersion productVersionObj = null;
            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    ProductVersion pv = parser.parseProductVersion(jsonObject);
                    // A null productVersion takes the first version the server lists; otherwise
                    // the first version whose currentVersion equals it is taken.
                    if (productVersion == null || productVersion.equals(pv.currentVersion)) {
                        productVersionObj = pv;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            //组件在baseLine版本不存在,则创建一个baseLine版本
            if (productVersionObj == null) {
                json = Network.releaseProductVersion(String.valueOf(product.productId),
                        productVersion, "0.0.0", "android baseline");
                if (json == null) return "releaseProductVersion network error";
                result = parser.parseResult(json);
                if (!OK.equals(result.returnCode)) {
                    return result.returnCode;
                }
                productVersionObj = new ProductVersion();
                // Only product_version_id is read back. getIntValue gives 0 when the key is
                // missing, and data that is not a JSONObject throws and ends in the catch block.
                productVersionObj.productVersionId = ((JSONObject) result.data).getIntValue("product_version_id");
            }

            json = Network.queryProductComponentList(String.valueOf(product.productId),
                    String.valueOf(productVersionObj.productVersionId), null);
            if (json == null) return "queryProductComponentList network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            // The reset input is built from scratch. Each entry whose componentName differs from
            // artifactId is copied with its component and version ids, and each matching entry is
            // left out and sets changed. For example, entries A, B and C with artifactId B produce
            // a list of A and C.
            ProductResetInput productResetInput = new ProductResetInput();
            productResetInput.productId = product.productId;
            productResetInput.productVersionId = productVersionObj.productVersionId;
            ProductResetInput.ComponentId targetComponentId = null;
            boolean changed = false;
            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    ProductResetInput.ComponentId componentId = new ProductResetInput.ComponentId();
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    ProductComponent pc = parser.parseProductComponent(jsonObject);
                    componentId.componentId = pc.componentVersion.componentId;
                    componentId.componentVersionId = pc.componentVersion.componentVersionId;
                    if (artifactId.equals(pc.componentVersion.componentName)) {
                        targetComponentId = componentId;
                        changed = true;
                    } else {
                        productResetInput.componentVersionIdList.add(componentId);
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            if (targetComponentId == null) {
                targetComponentId = new ProductResetInput.ComponentId();
                productResetInput.componentVersionIdList.add(targetComponentId);
            }

            // The reset is sent only when at least one entry matched. If the component is not in
            // the version, no reset call is made and OK is returned.
            if (changed) {
                json = Network.resetProductComponentVersion(parser.toJsonProductResetInput(productResetInput));
                if (json == null) return "queryProductComponentList network error";
                result = parser.parseResult(json);
                if (!OK.equals(result.returnCode)) {
                    return result.returnCode;
                }
            }
            return OK;
        } catch (Exception e) {
            return "Exception:" + e;
        }
    }

    public static String releaseComponentToProductVersion(@NotNull String artifactId, @NotNull String version, @Nullable String productName, @Nullable String productVersion) {
        // Points the baseline version's entry for artifactId at the given component version, and
        // adds the entry if the version does not list it yet. Unlike the removal method, the
        // component and its version must already exist; a missing product version is created by
        // the same rules.
        Parser parser = new Parser();
        try {
            String json;
            Result result;
            JSONObject jsonObject;
            Component component = null;
            //根据组件名字找到Id
            json = Network.queryComponent(artifactId, null, null, null);
            if (json == null) return "queryComponent network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Component c = parser.parseComponent(jsonObject);
                    if (c.componentName.equals(artifactId)) {
                        component = c;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }
            // A missing component is an error here because there would be no version to point the
            // baseline at, and the method stops before any product lookup.
            if (component == null) return "component no exist";

            //根据组件Id和版本号找到版本Id
            json = Network.queryComponentVersionList(String.valueOf(component.componentId), null);
            if (json == null) return "queryComponentVersionList network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            ComponentVersion componentVersion = null;
            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    ComponentVersion cv = parser.parseComponentVersion(jsonObject);
                    // version must equal currentVersion exactly; the matching entry's
                    // componentVersionId is what the baseline entry will point to.
                    if (version.equals(cv.currentVersion)) {
                        componentVersion = cv;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }
            // The version must already be released, since this method never releases one.
            if (componentVersion == null) return "version " + version + " component: no exist!";

            Product product = null;
            //根据baseline名字找到Id
            json = Network.queryProduct(productName);
            if (json == null) return "queryProduct network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Product p = parser.parseProduct(jsonObject);
                    if (isAndroidBaseLine(p.productName)) {
                        product = p;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            //根据android-baseline的Id找到对应的版本Id
            if (product == null) return "android Product no exist!";

            json = Network.queryProductVersion(String.valueOf(product.productId));
            if (json == null) return "queryProductVersion network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            ProductVersion productVersionObj = null;
            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    ProductVersion pv = parser.parseProductVersion(jsonObject);
                    if (productVersion == null || productVersion.equals(pv.currentVersion)) {
                        productVersionObj = pv;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            //组件在baseLine版本不存在,则创建一个baseLine版本
            if (productVersionObj == null) {
                json = Network.releaseProductVersion(String.valueOf(product.productId),
                        productVersion, "0.0.0", "android baseline");
                if (json == null) return "releaseProductVersion network error";
                result = parser.parseResult(json);
                if (!OK.equals(result.returnCode)) {
                    return result.returnCode;
                }
                productVersionObj = new ProductVersion();
                productVersionObj.productVersionId = ((JSONObject) result.data).getIntValue("product_version_id");
            }

            json = Network.queryProductComponentList(String.valueOf(product.productId),
                    String.valueOf(productVersionObj.productVersionId), null);
            if (json == null) return "queryProductComponentList network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            // Every listed entry, including the one for artifactId, goes into the reset list, and
            // targetComponentId refers to the same object that was added. The loop does not break,
            // so the last matching entry becomes the target.
            ProductResetInput productResetInput = new ProductResetInput();
            productResetInput.productId = product.productId;
            productResetInput.productVersionId = productVersionObj.productVersionId;
            ProductResetInput.ComponentId targetComponentId = null;
            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    ProductResetInput.ComponentId componentId = new ProductResetInput.ComponentId();
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    ProductComponent pc = parser.parseProductComponent(jsonObject);
                    componentId.componentId = pc.componentVersion.componentId;
                    componentId.componentVersionId = pc.componentVersion.componentVersionId;
                    if (artifactId.equals(pc.componentVersion.componentName)) {
                        targetComponentId = componentId;
                    }
                    productResetInput.componentVersionIdList.add(componentId);
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            // With no entry for artifactId, a new ComponentId is appended to the list, and the
            // comparisons below fill in its ids.
            if (targetComponentId == null) {
                targetComponentId = new ProductResetInput.ComponentId();
                productResetInput.componentVersionIdList.add(targetComponentId);
            }

            // Updating targetComponentId changes the entry inside componentVersionIdList, so the
            // list sent below already carries the new ids. Example: the baseline lists artifactId
            // at componentVersionId 12 and version resolves to 15; the second comparison sets 15
            // and changed, and the reset is sent. If both ids already match, no call is made and
            // OK is returned.
            boolean changed = false;
            if (targetComponentId.componentId != component.componentId) {
                targetComponentId.componentId = component.componentId;
                changed = true;
            }
            if (targetComponentId.componentVersionId != componentVersion.componentVersionId) {
                targetComponentId.componentVersionId = componentVersion.componentVersionId;
                changed = true;
            }

            if (changed) {
                json = Network.resetProductComponentVersion(parser.toJsonProductResetInput(productResetInput));
                if (json == null) return "queryProductComponentList network error";
                result = parser.parseResult(json);
                if (!OK.equals(result.returnCode)) {
                    return result.returnCode;
                }
            }
            return OK;
        } catch (Exception e) {
            return "Exception:" + e;
        }
    }

    /**
     * Exact, case-sensitive name test that picks the baseline product in the mutating methods and
     * in getApolloInfo's filter. A null name throws NullPointerException.
     */
    public static boolean isAndroidBaseLine(String name) {
        return name.equals("tmf-android-baseline-1.0");
    }

    public static String resetProductVersionComponents(@Nullable String productName, @Nullable String productVersion) {
        // Finds or creates the baseline product version as the methods above do, then sends a
        // reset that carries only its productId and productVersionId. The component list is
        // fetched only to confirm that the reply holds a JSONArray before the reset is sent.
        Parser parser = new Parser();
        try {
            String json;
            Result result;
            JSONObject jsonObject;
            Product product = null;

            //根据baseline名字找到Id
            json = Network.queryProduct(productName);
            if (json == null) return "queryProduct network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Product p = parser.parseProduct(jsonObject);
                    if (isAndroidBaseLine(p.productName)) {
                        product = p;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            //根据android-baseline的Id找到对应的版本Id
            if (product == null) return "android Product no exist!";

            json = Network.queryProductVersion(String.valueOf(product.productId));
            if (json == null) return "queryProductVersion network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            ProductVersion productVersionObj = null;
            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    ProductVersion pv = parser.parseProductVersion(jsonObject);
                    if (productVersion == null || productVersion.equals(pv.currentVersion)) {
                        productVersionObj = pv;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            //组件在baseLine版本不存在,则创建一个baseLine版本
            if (productVersionObj == null) {
                json = Network.releaseProductVersion(String.valueOf(product.productId),
                        productVersion, "0.0.0", "android baseline");
                if (json == null) return "releaseProductVersion network error";
                result = parser.parseResult(json);
                if (!OK.equals(result.returnCode)) {
                    return result.returnCode;
                }
                productVersionObj = new ProductVersion();
                productVersionObj.productVersionId = ((JSONObject) result.data).getIntValue("product_version_id");
            }

            json = Network.queryProductComponentList(String.valueOf(product.productId),
                    String.valueOf(productVersionObj.productVersionId), null);
            if (json == null) return "queryProductComponentList network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            if (!(result.data instanceof JSONArray)) {
                return "error data format need JSONArray but:" + result.data.getClass();
            }
            ProductResetInput productResetInput = new ProductResetInput();
            productResetInput.productId = product.productId;
            productResetInput.productVersionId = productVersionObj.productVersionId;
            // componentVersionIdList is left as constructed, and no entry is added before
            // serialization.
            json = Network.resetProductComponentVersion(parser.toJsonProductResetInput(productResetInput));
            if (json == null) return "queryProductComponentList network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }
            return OK;
        } catch (Exception e) {
            return "Exception:" + e;
        }
    }

    public static List<ProductVersion> listProductVersion(@Nullable String productName) {
        // Returns every version of the first product whose name contains android or Android, or
        // prints the reason and returns null on any failure. This name test is looser than
        // isAndroidBaseLine, so any product containing either word can be chosen if it is listed
        // first.
        Parser parser = new Parser();
        try {
            String json;
            Result result;
            JSONObject jsonObject;
            Product product = null;
            //根据baseline名字找到Id
            json = Network.queryProduct(productName);
            if (json == null) {
                System.out.println("queryProduct network error");
                return null;
            }
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                System.out.println(result.returnCode);
                return null;
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Product p = parser.parseProduct(jsonObject);
                    if (p.productName.contains("android") || p.productName.contains("Android")) {
                        product = p;
                        break;
                    }
                }
            } else {
                System.out.println("error data format need JSONArray but:" + result.data.getClass());
                return null;
            }

            //根据android-baseline的Id找到对应的版本Id
            if (product == null) {
                System.out.println("android Product no exist!");
                return null;
            }
            json = Network.queryProductVersion(String.valueOf(product.productId));
            if (json == null) {
                System.out.println("queryProductVersion network error");
                return null;
            }
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                System.out.println(result.returnCode);
                return null;
            }

            if (result.data instanceof JSONArray) {
                List<ProductVersion> versions = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    // Versions are kept in reply order with no filtering, and an empty array
                    // yields an empty list, not null.
                    versions.add(parser.parseProductVersion(jsonObject));
                }
                return versions;
            } else {
                System.out.println("error data format need JSONArray but:" + result.data.getClass());
                return null;
            }
        } catch (Exception e) {
            // Printed, since null can also mean a parse failure.
            e.printStackTrace();
            return null;
        }

    }


    public static String listProductVersionComponentVersion(@Nullable String productName, @Nullable String productVersion) {
        // Checks that a version of the first android-named product exists and that its component
        // list can be fetched as a JSONArray. On success it returns OK, and the component entries
        // themselves are not returned. Unlike the methods above, a missing version is reported
        // rather than created.
        Parser parser = new Parser();
        try {
            String json;
            Result result;
            JSONObject jsonObject;
            Product product = null;
            //根据baseline名字找到Id
            json = Network.queryProduct(productName);
            if (json == null) return "queryProduct network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Product p = parser.parseProduct(jsonObject);
                    if (p.productName.contains("android") || p.productName.contains("Android")) {
                        product = p;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            //根据android-baseline的Id找到对应的版本Id
            if (product == null) return "android Product no exist!";

            json = Network.queryProductVersion(String.valueOf(product.productId));
            if (json == null) return "queryProductVersion network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }

            ProductVersion productVersionObj = null;
            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    ProductVersion pv = parser.parseProductVersion(jsonObject);
                    if (productVersion == null || productVersion.equals(pv.currentVersion)) {
                        productVersionObj = pv;
                        break;
                    }
                }
            } else {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            // The text is productVersion followed directly by "no exist!". It reads
            // "productVersion null" when no version was given and the product has no versions.
            if (productVersionObj == null) return "productVersion " + productVersion + "no exist!";

            json = Network.queryProductComponentList(String.valueOf(product.productId),
                    String.valueOf(productVersionObj.productVersionId), null);
            if (json == null) return "queryProductComponentList network error";
            result = parser.parseResult(json);
            if (!OK.equals(result.returnCode)) {
                return result.returnCode;
            }
            if (!(result.data instanceof JSONArray)) {
                return "error data format need JSONArray but:" + result.data.getClass();
            }

            return OK;
        } catch (Exception e) {
            return "Exception:" + e;
        }
    }

    /**
     * queryDependencies
     *
     * @param componentsVersionId componentsVersionId
     */
    public static List<ApolloInfo.Baseline.ComponentItem> queryDependencies(int componentsVersionId) {
        // Fetches the components that componentsVersionId depends on and converts each to a
        // ComponentItem. A non-SUCCESS code, non-array data and any exception all yield null, so
        // null does not tell these cases apart; an empty array yields an empty list.
        try {
            String json = Network.queryDependencies(componentsVersionId);
            Parser parser = new Parser();
            Result result = parser.parseResult(json);
            // This check uses SUCCESS, whereas the String methods above check against OK.
            if (!SUCCESS.equals(result.returnCode)) {
                return null;
            }

            if (!(result.data instanceof JSONArray)) {
                return null;
            }
            ArrayList<ApolloInfo.Baseline.ComponentItem> componentItemList = new ArrayList<>();
            for (int k = 0; k < ((JSONArray) result.data).size(); k++) {

                JSONObject jsonObject = ((JSONArray) result.data).getJSONObject(k);
                // getInteger returns a boxed value, so a missing component_version_id fails on
                // unboxing and the catch makes the whole call return null. The same holds for a
                // missing note, component_name or current_version, because all three are trimmed.
                int component_version_id = jsonObject.getInteger("component_version_id");
                String note = jsonObject.getString("note");
                JSONObject component = jsonObject.getJSONObject("component");
                String alias = component.getString("alias");
                String component_name = component.getString("component_name");
                String current_version = component.getString("current_version");
                ApolloInfo.Baseline.ComponentItem componentItem = new ApolloInfo.Baseline.ComponentItem();
                componentItem.artifactId = component_name.trim();
                componentItem.version = current_version.trim();
                // groupId comes from alias and stays untrimmed, unlike the other text fields.
                componentItem.groupId = alias;
                componentItem.note = note.trim();

                componentItem.component_version_id = component_version_id;
                // getBooleanValue gives false when saas_support is absent.
                componentItem.saas_support = component.getBooleanValue("saas_support");
                componentItemList.add(componentItem);
            }
            return componentItemList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @NotNull
    public static ApolloInfo getApolloInfo(boolean skipError, boolean onlyParseAndroid) throws NoSuchAlgorithmException, InvalidKeyException, IOException {
        // Builds a snapshot of product baselines, each mapping a version string to its component
        // items, by walking products, then each product's versions, then each version's component
        // list. A failure of the first product query always throws IOException. With skipError, a
        // failure further down skips only that product or version; without it, such failures throw
        // too. The result is never null.
        Parser parser = new Parser();
        ApolloInfo apolloInfo = new ApolloInfo();

            // queryProduct is called with null here, and every entry of its reply is considered.
            String json = Network.queryProduct(null);
            if (json == null) throw new IOException("queryProduct network error");
            Result result = parser.parseResult(json);
            if (!SUCCESS.equals(result.returnCode)) {
                throw new IOException("network return not ok:" + result.returnMessage);
            }

            if (result.data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) result.data).size(); i++) {
                    ApolloInfo.Baseline baseLine = new ApolloInfo.Baseline();
                    JSONObject jsonObject = ((JSONArray) result.data).getJSONObject(i);
                    Product product = parser.parseProduct(jsonObject);
                    baseLine.name = product.productName;
                    // With onlyParseAndroid, a product that fails isAndroidBaseLine is skipped
                    // before any further call; otherwise every product becomes a baseline.
                    if (onlyParseAndroid)
                        if (!isAndroidBaseLine(baseLine.name))
                            continue;

                    // The baseline is added before its versions are fetched. If skipError lets the
                    // version query fail, the baseline stays in the result with no versions.
                    apolloInfo.baselines.add(baseLine);

                    //获取版本信息
                    String productVersionJson = Network.queryProductVersion(String.valueOf(product.productId));
                    if (productVersionJson == null) {
                        if (!skipError) {
                            throw new IOException("queryProductVersion network error");
                        }
                        continue;
                    }
                    Result productVersionResult = parser.parseResult(productVersionJson);
                    if (!SUCCESS.equals(productVersionResult.returnCode)) {
                        if (!skipError) {
                            throw new IOException("network return not ok:" + productVersionResult.returnMessage);
                        }
                        continue;
                    }
                    if (!(productVersionResult.data instanceof JSONArray)) {
                        if (!skipError) {
                            throw new IOException("error data format need JSONArray but:" + productVersionResult.data.getClass());
                        }
                        continue;
                    }
                    for (int j = 0; j < ((JSONArray) productVersionResult.data).size(); j++) {
                        jsonObject = ((JSONArray) productVersionResult.data).getJSONObject(j);
                        ProductVersion productVersion = parser.parseProductVersion(jsonObject);

                        ArrayList<ApolloInfo.Baseline.ComponentItem> componentItemList = new ArrayList<>();
                        // The empty list is registered under currentVersion before the component
                        // query. A skipped failure therefore leaves the version present with no
                        // components, while a successful query fills that same list in place.
                        baseLine.versions.put(productVersion.currentVersion, componentItemList);

                        //获取组件信息
                        String productComponentJson = Network.queryProductComponentList(String.valueOf(product.productId),
                                String.valueOf(productVersion.productVersionId), productVersion.currentVersion);
                        if (productComponentJson == null) {
                            if (!skipError) {
                                throw new IOException("queryProductComponentList network error");
                            }
                            continue;
                        }
                        Result productComponentResult = parser.parseResult(productComponentJson);
                        if (!SUCCESS.equals(productComponentResult.returnCode)) {
                            if (!skipError) {
                                throw new IOException("network return not ok:" + productComponentResult.returnMessage);
                            }
                            continue;
                        }
                        if (!(productComponentResult.data instanceof JSONArray)) {
                            if (!skipError) {
                                throw new IOException("error data format need JSONArray but:" + productComponentResult.data.getClass());
                            }
                            continue;
                        }
                        for (int k = 0; k < ((JSONArray) productComponentResult.data).size(); k++) {
                            jsonObject = ((JSONArray) productComponentResult.data).getJSONObject(k);
                            ProductComponent productComponent = parser.parseProductComponent(jsonObject);
                            ComponentVersion componentVersion = productComponent.componentVersion;
                            Component component = productComponent.component;


                            // artifactId and version come from the component version and are
                            // trimmed. The note, component id and saas flag come from the
                            // component record, and product_version_id comes from the
                            // product-component relation.
                            ApolloInfo.Baseline.ComponentItem componentItem = new ApolloInfo.Baseline.ComponentItem();
                            componentItem.artifactId = componentVersion.componentName.trim();
                            componentItem.version = componentVersion.currentVersion.trim();
                            // groupId is taken from the component's alias field.
                            componentItem.groupId = component.alias;
                            componentItem.note = component.note;

                            componentItem.component_id = component.componentId; //saas support参数
                            componentItem.saas_support = component.saasSupport; //saas support

                            componentItem.component_version_id = componentVersion.componentVersionId; //查询依赖参数
                            componentItem.product_version_id = productComponent.relation.productVersionId;
                            componentItemList.add(componentItem);
                        }
                    }

                }
            } else {
                // Non-array product data is a hard failure whatever skipError says.
                throw new IOException("error data format need JSONArray but:" + result.data.getClass());
            }

        return apolloInfo;
    }

}
