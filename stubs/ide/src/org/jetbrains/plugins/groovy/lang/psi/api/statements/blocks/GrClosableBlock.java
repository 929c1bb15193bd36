// Stand-in for the IDE host (Groovy plug-in PSI): a closure block "{ ... }". Written from the plug-in's calls.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;

public interface GrClosableBlock extends PsiElement {
    GrStatement[] getStatements();

    String getText();

    Project getProject();

    PsiElement getFirstChild();

    PsiElement addAfter(PsiElement element, PsiElement anchor);
}
