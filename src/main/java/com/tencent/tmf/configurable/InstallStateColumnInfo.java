/*
 * Defines a table column titled "状态" whose cell value for each ComponentInfoTreeNode is that
 * node's status text, read fresh on every valueOf call.
 */
package com.tencent.tmf.configurable;

import com.intellij.util.ui.ColumnInfo;

import org.jetbrains.annotations.NotNull;

public class InstallStateColumnInfo extends ColumnInfo<ComponentInfoTreeNode, String> {
    public InstallStateColumnInfo() {
        super("状态");
    }

    @Override
    public @NotNull String valueOf(@NotNull ComponentInfoTreeNode node) {
        return node.getStatusText();
    }
}
