// Stand-in for the IDE host (Android Studio Gradle DSL): a "repositories { ... }" block. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api.repositories;

import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.MavenRepositoryDslElement;

public class RepositoriesModel extends GradleDslBlockModel {
    public RepositoriesModel(GradlePropertiesDslElement element) {
        super(element);
    }

    public boolean containsMavenRepositoryByUrl(String url) {
        return element().blocks("maven").stream().anyMatch(m -> url.equals(m.getLiteral("url", String.class)));
    }

    public void addMavenRepositoryByUrl(String url, String name) {
        MavenRepositoryDslElement maven = new MavenRepositoryDslElement(element(), GradleNameElement.create("maven"));
        maven.setNewLiteral("name", name);
        maven.setNewLiteral("url", url);
        element().setNewElement(maven);
    }
}
