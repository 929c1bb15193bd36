// Stand-in for the IDE host (Android Studio Gradle DSL): the "ext { ... }" block's properties. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api.ext;

import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtModel extends GradleDslBlockModel {
    private static final Pattern PROPERTY = Pattern.compile("(?m)^\\s*(\\w+)\\s*=\\s*[\"']?([^\"'\\n]*?)[\"']?\\s*$");

    public ExtModel(GradlePropertiesDslElement element) {
        super(element);
    }

    /**
     * Reads only one-line name = value assignments, as text; Android Studio also gives typed, list
     * and map values.
     */
    public Collection<GradlePropertyModel> getProperties() {
        List<GradlePropertyModel> out = new ArrayList<>();
        int[] r = element().range();
        if (r != null) {
            Matcher m = PROPERTY.matcher(element().getFile().text.substring(r[1] + 1, r[2]));
            while (m.find()) {
                out.add(new GradlePropertyModel(m.group(1), m.group(2)));
            }
        }
        return out;
    }
}
