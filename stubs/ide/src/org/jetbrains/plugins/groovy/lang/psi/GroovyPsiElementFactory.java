// Stand-in for the IDE host (Groovy plug-in PSI): creates PSI from text; the stand-in edits build files as text and has no Groovy PSI. Written from the plug-in's calls.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.openapi.project.Project;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public abstract class GroovyPsiElementFactory {
    public static GroovyPsiElementFactory getInstance(Project project) {
        // Always throws in this stub, unlike the Groovy plug-in, which returns the project's
        // factory.
        throw new UnsupportedOperationException("the stand-in IDE has no Groovy PSI");
    }

    public abstract GrExpression createExpressionFromText(String text);
}
