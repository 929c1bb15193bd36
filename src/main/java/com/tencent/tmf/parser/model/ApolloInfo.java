/*
 * Holds a list of baselines, each with a name and an ordered map from a version key to the
 * component items under it. ComponentItem defines value equality over five of its eight fields, so
 * items can be compared or deduplicated in hash collections. Each level's toString nests the
 * levels below it.
 */
package com.tencent.tmf.parser.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

public class ApolloInfo {
    /**
     * The reference is final, but the list itself stays mutable, so callers add baselines to it in
     * place.
     */
    public final ArrayList<Baseline> baselines = new ArrayList<>();

    public static class Baseline {
        public String name;
        /**
         * LinkedHashMap keeps versions in insertion order, and both iteration and toString follow
         * that order.
         */
        public final LinkedHashMap<String, ArrayList<ComponentItem>> versions = new LinkedHashMap<>();

        public static class ComponentItem {
            public String artifactId;
            public String groupId;
            public String version;
            public String note;
            public int component_id;
            public int component_version_id;
            public int product_version_id;
            public boolean saas_support;

            @Override
            public String toString() {
                return "ComponentItem{" +
                        "artifactId='" + artifactId + '\'' +
                        ", groupId='" + groupId + '\'' +
                        ", version='" + version + '\'' +
                        ", note='" + note + '\'' +
                        ", component_id=" + component_id +
                        ", component_version_id=" + component_version_id +
                        ", product_version_id=" + product_version_id +
                        ", saas_support=" + saas_support +
                        '}';
            }

            /**
             * Items are equal when component_version_id, component_id, artifactId, groupId and
             * version all match; note, product_version_id and saas_support are ignored. Two items
             * differing only in note therefore count as one in a HashSet.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                ComponentItem that = (ComponentItem) o;

                return (component_version_id == that.component_version_id &&
                        Objects.equals(artifactId, that.artifactId)
                        && Objects.equals(component_id, that.component_id)
                        && Objects.equals(groupId, that.groupId) && Objects.equals(version, that.version));
            }

            /**
             * Hashes the same five fields that equals compares, so equal items land in the same
             * bucket.
             */
            @Override
            public int hashCode() {
                return Objects.hash(artifactId, groupId, version, component_id, component_version_id);
            }
        }

        @Override
        public String toString() {
            return "Baseline{" +
                    "name='" + name + '\'' +
                    ", versions=" + versions +
                    '}';
        }
    }
}
