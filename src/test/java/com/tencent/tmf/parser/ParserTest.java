/*
 * Feeds Parser one component-platform answer and checks the mapping. parseResult keeps the return
 * code as text and Data as a JSONArray, and parseProductComponent turns one element's snake_case
 * fields into its relation, componentVersion and component parts.
 */
package com.tencent.tmf.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.tencent.tmf.parser.model.ProductComponent;
import com.tencent.tmf.parser.model.Result;

import org.junit.Test;

public class ParserTest {

    @Test
    public void mapsProductComponentAnswer() {
        String answer = "{\"ReturnCode\":0,\"ReturnMessage\":\"OK\",\"Data\":[{\"product_id\":3,\"product_version_id\":32,"
            + "\"component_id\":2,\"component_version_id\":202,\"component_version\":{\"component_id\":2,"
            + "\"component_name\":\"tmf-network\",\"component_version_id\":202,\"current_version\":\"1.1.0\",\"note\":\"n\"},"
            + "\"component\":{\"component_id\":2,\"component_name\":\"tmf-network\",\"alias\":\"com.tencent.tmf.android\","
            + "\"note\":\"gateway\",\"platform\":\"android\",\"saas_support\":true}}]}";
        Parser parser = new Parser();
        Result result = parser.parseResult(answer);
        // The numeric ReturnCode 0 comes back as the string "0".
        assertEquals("0", result.returnCode);
        assertTrue(result.data instanceof JSONArray);

        ProductComponent pc = parser.parseProductComponent(((JSONArray) result.data).getJSONObject(0));
        // product_version_id 32 at the top level goes into relation, while the nested
        // component_version and component objects fill the other two parts.
        assertEquals(32, pc.relation.productVersionId);
        assertEquals("tmf-network", pc.componentVersion.componentName);
        assertEquals("1.1.0", pc.componentVersion.currentVersion);
        assertEquals(202, pc.componentVersion.componentVersionId);
        assertEquals(2, pc.component.componentId);
        assertEquals("com.tencent.tmf.android", pc.component.alias);
        // saas_support true maps to a boolean field.
        assertTrue(pc.component.saasSupport);
    }
}
