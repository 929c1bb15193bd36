// Stand-in for the IDE host (Groovy plug-in PSI): an expression. Written from the plug-in's calls.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;

public interface GrExpression extends GrStatement {
}
