// Stand-in for the IDE host (Android Studio Gradle DSL): a block "name { ... }" of a build file, or a new one to be written. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.parser.BuildFileText;
import com.android.tools.idea.gradle.dsl.parser.repositories.MavenCredentialsDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.MavenRepositoryDslElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GradlePropertiesDslElement {
    protected final GradlePropertiesDslElement myParent;
    protected final BuildFileText myFile;
    protected final String myName;
    /** Which of the parent's blocks of this name (-1: not in the file yet). */
    private final int myIndex;
    private final Map<String, Object> myNewLiterals = new LinkedHashMap<>();
    private final List<GradlePropertiesDslElement> myNewElements = new ArrayList<>();

    /** A new element, written when added to a parent and that parent's changes are applied. */
    public GradlePropertiesDslElement(GradlePropertiesDslElement parent, GradleNameElement name) {
        this(parent, parent.myFile, name.name(), -1);
    }

    /** An element of the file: the whole file when parent is null, else the parent's index-th block of this name. */
    public GradlePropertiesDslElement(GradlePropertiesDslElement parent, BuildFileText file, String name, int index) {
        myParent = parent;
        myFile = file;
        myName = name;
        myIndex = index;
    }

    public BuildFileText getFile() {
        return myFile;
    }

    /** {nameStart, open brace, close brace} of this block ({-1, -1, length} for the file), or null when absent. */
    public int[] range() {
        if (myParent == null) {
            return new int[]{-1, -1, myFile.text.length()};
        }
        int[] p = myParent.range();
        if (p == null || myIndex < 0) {
            return null;
        }
        List<int[]> blocks = myFile.blocks(p[1] + 1, p[2], myName);
        return myIndex < blocks.size() ? blocks.get(myIndex) : null;
    }

    /** The block's range, writing empty blocks for it and its parents when missing. */
    public int[] ensure() {
        int[] r = range();
        if (r == null) {
            int[] p = myParent.ensure();
            myFile.insertBefore(p[2], p[0] < 0 ? "" : myFile.indentAt(p[0]), List.of(myName + " {", "}"));
            r = range();
        }
        return r;
    }

    public List<GradlePropertiesDslElement> blocks(String name) {
        List<GradlePropertiesDslElement> out = new ArrayList<>();
        int[] r = range();
        int n = r == null ? 0 : myFile.blocks(r[1] + 1, r[2], name).size();
        for (int i = 0; i < n; i++) {
            out.add("maven".equals(name) ? new MavenRepositoryDslElement(this, name, i)
                    : "credentials".equals(name) ? new MavenCredentialsDslElement(this, name, i)
                    : new GradlePropertiesDslElement(this, myFile, name, i));
        }
        return out;
    }

    public GradlePropertiesDslElement getPropertyElement(String name) {
        List<GradlePropertiesDslElement> found = blocks(name);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        return myNewElements.stream().filter(e -> e.myName.equals(name)).findFirst().orElse(null);
    }

    public <T> T getLiteral(String name, Class<T> type) {
        Object value = myNewLiterals.get(name);
        int[] r = range();
        if (value == null && r != null) {
            Matcher m = Pattern.compile("(?m)^\\s*" + Pattern.quote(name) + "\\s*(?:=\\s*)?(?:uri\\s*\\(?\\s*)?[\"']([^\"']*)[\"']")
                    .matcher(myFile.text.substring(r[1] + 1, r[2]));
            value = m.find() ? m.group(1) : null;
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public void setNewLiteral(String name, Object value) {
        myNewLiterals.put(name, value);
    }

    public void removeProperty(String name) {
        myNewLiterals.remove(name);
        int[] r = range();
        if (r != null) {
            myFile.removeLines(r[1] + 1, r[2], Pattern.compile(Pattern.quote(name) + "(\\W.*)?"));
        }
    }

    public void setNewElement(GradlePropertiesDslElement element) {
        myNewElements.add(element);
    }

    public void addParsedElement(GradlePropertiesDslElement element) {
        myNewElements.add(element);
    }

    /** Writes the pending literals and elements into this block, then the file to disk. */
    public void applyChanges() {
        flush();
        myFile.write();
    }

    public void flush() {
        if (myNewLiterals.isEmpty() && myNewElements.isEmpty()) {
            return;
        }
        List<String> lines = body();
        myNewLiterals.clear();
        myNewElements.clear();
        int[] r = ensure();
        myFile.insertBefore(r[2], r[0] < 0 ? "" : myFile.indentAt(r[0]), lines);
    }

    private List<String> body() {
        List<String> lines = new ArrayList<>();
        myNewLiterals.forEach((k, v) -> lines.add(k + " " + (v instanceof String ? "'" + v + "'" : v)));
        for (GradlePropertiesDslElement e : myNewElements) {
            lines.add(e.myName + " {");
            e.body().forEach(l -> lines.add("    " + l));
            lines.add("}");
        }
        return lines;
    }
}
