// Stand-in for the IDE host (Android Studio Gradle DSL): a "dependencies { ... }" block, read and edited as lines. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DependenciesModel extends GradleDslBlockModel {
    private static final Pattern ARTIFACT = Pattern.compile(
            "(\\w+)\\s*\\(?\\s*[\"']([^\"':\\s]+):([^\"':\\s]+)(?::([^\"':@\\s]+))?[^\"']*[\"']\\s*\\)?\\s*(//.*)?");

    public DependenciesModel(GradlePropertiesDslElement element) {
        super(element);
    }

    /**
     * Reads only one-line string notations such as implementation 'g:n:v'; map notation and
     * entries spread over lines are skipped, unlike Android Studio, which parses both.
     */
    public List<ArtifactDependencyModel> artifacts() {
        List<ArtifactDependencyModel> out = new ArrayList<>();
        int[] r = element().range();
        if (r == null) {
            return out;
        }
        for (String line : element().getFile().text.substring(r[1] + 1, r[2]).split("\n")) {
            Matcher m = ARTIFACT.matcher(line.trim());
            if (m.matches()) {
                out.add(new ArtifactDependencyModel(m.group(1), ArtifactDependencySpec.create(m.group(3), m.group(2), m.group(4)), line.trim()));
            }
        }
        return out;
    }

    public void remove(ArtifactDependencyModel artifact) {
        int[] r = element().range();
        if (r != null) {
            element().getFile().removeLines(r[1] + 1, r[2], Pattern.compile(Pattern.quote(artifact.line)));
        }
    }

    public void addArtifact(String configuration, String notation) {
        int[] r = element().ensure();
        element().getFile().insertBefore(r[2], element().getFile().indentAt(r[0]), List.of(configuration + " '" + notation + "'"));
    }

    public void addArtifact(String configuration, ArtifactDependencySpec spec) {
        addArtifact(configuration, spec.toString());
    }
}
