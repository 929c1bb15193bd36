/*
 * Reset request: product, product version and component/version id pairs.
 */
package com.tencent.tmf.parser.model;

import java.util.ArrayList;
import java.util.List;

public class ProductResetInput {

    public int productId;
    public int productVersionId;

    public static class ComponentId{

        public int componentId;
        public int componentVersionId;

    }

    /**
     * Final and created empty, so it is never null; callers add to it.
     */
    public final List<ComponentId> componentVersionIdList=new ArrayList<>();

}
