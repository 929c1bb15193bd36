// Stand-in for the IDE host (Groovy plug-in PSI): a statement. Written from the plug-in's calls.
package org.jetbrains.plugins.groovy.lang.psi.api.statements;

import com.intellij.psi.PsiElement;

public interface GrStatement extends PsiElement {
    String getText();

    GrStatement replaceWithStatement(GrStatement statement);
}
