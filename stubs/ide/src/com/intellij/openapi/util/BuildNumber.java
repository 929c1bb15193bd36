// Stand-in for the IDE host (IntelliJ platform): the IDE build number. Written from the plug-in's calls.
package com.intellij.openapi.util;

public class BuildNumber {
    private final int baseline;

    public BuildNumber(int baseline) {
        this.baseline = baseline;
    }

    public int getBaselineVersion() {
        return baseline;
    }

    @Override
    public String toString() {
        return baseline + ".0";
    }
}
