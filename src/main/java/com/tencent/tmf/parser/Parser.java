/*
 * Converts between the platform's JSON and the model classes. parseResult unwraps the top-level
 * envelope, and each other parse method fills one model object from a JSONObject;
 * parseProductComponent combines a relation, a component version and an optional component.
 * toJsonProductResetInput goes the other way and builds the body of a reset request. Missing keys
 * read as 0, false or null through fastjson's getIntValue, getBooleanValue and getString, so
 * absent fields are never reported as errors.
 */
package com.tencent.tmf.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.tmf.parser.model.Component;
import com.tencent.tmf.parser.model.ComponentVersion;
import com.tencent.tmf.parser.model.Product;
import com.tencent.tmf.parser.model.ProductComponent;
import com.tencent.tmf.parser.model.ProductResetInput;
import com.tencent.tmf.parser.model.ProductVersion;
import com.tencent.tmf.parser.model.ProductVersionComponentVersionRelation;
import com.tencent.tmf.parser.model.Result;

/**
 * Maps the component platform's answers (snake_case keys) onto the model classes.
 * A product component row holds the relation ids at its top level, with its
 * "component_version" and "component" objects beside them.
 */
public class Parser {

    public Result parseResult(String json) {
        JSONObject object = JSON.parseObject(json);
        Result result = new Result();
        // The envelope uses capitalised keys, unlike the snake_case keys of the payload objects.
        result.returnCode = object.getString("ReturnCode");
        result.returnMessage = object.getString("ReturnMessage");
        // Data is kept as the raw parsed value (object, array or scalar), and each caller converts
        // it with the parse method that matches its request.
        result.data = object.get("Data");
        return result;
    }

    public Product parseProduct(JSONObject json) {
        Product product = new Product();
        // getIntValue gives 0 for a missing or null key, so a product without an id reads as id 0.
        product.productId = json.getIntValue("product_id");
        product.productName = json.getString("product_name");
        product.note = json.getString("note");
        return product;
    }

    public ProductVersion parseProductVersion(JSONObject json) {
        ProductVersion version = new ProductVersion();
        version.productVersionId = json.getIntValue("product_version_id");
        version.productId = json.getIntValue("product_id");
        version.currentVersion = json.getString("current_version");
        version.note = json.getString("note");
        version.createTime = json.getString("create_time");
        return version;
    }

    public Component parseComponent(JSONObject json) {
        Component component = new Component();
        component.platform = json.getString("platform");
        component.componentId = json.getIntValue("component_id");
        component.componentName = json.getString("component_name");
        component.alias = json.getString("alias");
        component.note = json.getString("note");
        // A missing flag reads as false.
        component.saasSupport = json.getBooleanValue("saas_support");
        return component;
    }

    public ComponentVersion parseComponentVersion(JSONObject json) {
        ComponentVersion version = new ComponentVersion();
        version.componentName = json.getString("component_name");
        version.componentId = json.getIntValue("component_id");
        version.componentVersionId = json.getIntValue("component_version_id");
        version.currentVersion = json.getString("current_version");
        version.note = json.getString("note");
        return version;
    }

    public ProductComponent parseProductComponent(JSONObject json) {
        ProductComponent productComponent = new ProductComponent();
        ProductVersionComponentVersionRelation relation = new ProductVersionComponentVersionRelation();
        relation.productId = json.getIntValue("product_id");
        relation.productVersionId = json.getIntValue("product_version_id");
        relation.componentId = json.getIntValue("component_id");
        relation.componentVersionId = json.getIntValue("component_version_id");
        productComponent.relation = relation;
        JSONObject version = json.getJSONObject("component_version");
        // When the nested object is absent, the version fields are read from the row itself, so
        // both flat and nested answers fill componentVersion.
        productComponent.componentVersion = parseComponentVersion(version == null ? json : version);
        JSONObject component = json.getJSONObject("component");
        // The component is optional: without the nested object the field stays null, so callers
        // must check it before use.
        productComponent.component = component == null ? null : parseComponent(component);
        return productComponent;
    }

    public JSONObject toJsonProductResetInput(ProductResetInput input) {
        // The true argument makes an ordered JSONObject, so keys are written in insertion order:
        // product_id, product_version_id, then the list.
        JSONObject json = new JSONObject(true);
        json.put("product_id", input.productId);
        json.put("product_version_id", input.productVersionId);
        JSONArray list = new JSONArray();
        // Each entry becomes one object in the list, in input order; an empty input list sends an
        // empty array.
        for (ProductResetInput.ComponentId id : input.componentVersionIdList) {
            JSONObject item = new JSONObject(true);
            item.put("component_id", id.componentId);
            item.put("component_version_id", id.componentVersionId);
            list.add(item);
        }
        json.put("component_version_id_list", list);
        return json;
    }
}
