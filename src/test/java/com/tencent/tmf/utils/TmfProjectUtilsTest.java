/*
 * Checks that doOpenProject returns null for a path that was never created in the temporary
 * folder. Host.init is first pointed at a fresh config folder under that same temporary folder.
 */
package com.tencent.tmf.utils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ide.Host;

import static org.junit.Assert.assertNull;

/**
 * TmfProjectUtils.doOpenProject gives null for a folder that does not exist.
 */
public class TmfProjectUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingFolderOpensNoProject() throws Exception {
        Host.init(tmp.newFolder("config").toPath());

        assertNull(TmfProjectUtils.doOpenProject(new File(tmp.getRoot(), "missing").getPath()));
    }
}
