/*
 * Checks the sign of compareVersion. Parts compare as numbers, so 9 is below 10, and the first
 * part that differs decides. A missing part counts like 0, which puts 1.2 below 1.2.1 and equal to
 * 1.2.0.
 */
package com.tencent.tmf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionUtilsTest {

    @Test
    public void comparesNumericallyPartByPart() {
        assertTrue(VersionUtils.compareVersion("1.9.0", "1.10.0") < 0);
        assertTrue(VersionUtils.compareVersion("2.0.0", "1.99.99") > 0);
        assertTrue(VersionUtils.compareVersion("1.2", "1.2.1") < 0);
        assertEquals(0, VersionUtils.compareVersion("1.2.0", "1.2"));
    }
}
