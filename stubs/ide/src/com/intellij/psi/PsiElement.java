// Stand-in for the IDE host (IntelliJ platform): an element of a parsed source file. Written from the plug-in's calls.
package com.intellij.psi;

public interface PsiElement {
}
