/*
 * Reads the package attribute from the root element of app/src/main/AndroidManifest.xml under the
 * project base path. Returns an empty string when dom4j cannot read or parse the file, and null
 * when the root element has no package attribute.
 */
package com.tencent.tmf.utils;

import com.intellij.openapi.project.Project;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ManifestUtil {
    public static String getPackageName(Project project) {
        String manifestPath = project.getBasePath() + "/app/src/main/AndroidManifest.xml";

        try {
            SAXReader saxReader = new SAXReader();
            // manifests need no DOCTYPE; refusing it keeps external entities out
            try {
                saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (SAXException e) {
                // If the parser rejects the feature, the error is only logged and reading
                // continues without it.
                e.printStackTrace();
            }
            Document document = saxReader.read(manifestPath);
            Element rootElement = document.getRootElement();
            String manifestPackage = rootElement.attributeValue("package");
            TmfLog.yellow(" manifestPackage:" + manifestPackage);
            return manifestPackage;
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return "";
    }
}
