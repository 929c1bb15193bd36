// Stand-in for the IDE host (Android Studio Gradle DSL): plain text-level view of one Groovy build file, shared by the stand-in models. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.parser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BuildFileText {
    public final File file;
    public String text;

    public BuildFileText(File file) {
        this.file = file;
        try {
            text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write() {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Index after the string or comment starting at i, or i when none starts there. */
    private int skip(int i) {
        if (text.startsWith("//", i)) {
            int e = text.indexOf('\n', i);
            return e < 0 ? text.length() : e;
        }
        if (text.startsWith("/*", i)) {
            int e = text.indexOf("*/", i + 2);
            return e < 0 ? text.length() : e + 2;
        }
        char c = text.charAt(i);
        if (c != '\'' && c != '"') {
            return i;
        }
        String q = text.startsWith("" + c + c + c, i) ? "" + c + c + c : "" + c;
        int j = i + q.length();
        while (j < text.length() && !text.startsWith(q, j)) {
            j += text.charAt(j) == '\\' ? 2 : 1;
        }
        return Math.min(text.length(), j + q.length());
    }

    /** Index of the brace closing the one at open. */
    private int close(int open) {
        int depth = 0;
        for (int i = open; i < text.length(); ) {
            int j = skip(i);
            if (j != i) {
                i = j;
                continue;
            }
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i;
            }
            i++;
        }
        return text.length() - 1;
    }

    /** Blocks "name { ... }" directly inside [from, to), each as {nameStart, open brace, close brace}. */
    public List<int[]> blocks(int from, int to, String name) {
        List<int[]> out = new ArrayList<>();
        Pattern p = Pattern.compile("(?<![\\w.])" + Pattern.quote(name) + "\\s*$");
        int last = from;
        for (int i = from; i < to; ) {
            int j = skip(i);
            if (j != i) {
                i = j;
                continue;
            }
            if (text.charAt(i) == '{') {
                int e = close(i);
                Matcher m = p.matcher(text.substring(last, i));
                if (m.find()) {
                    out.add(new int[]{last + m.start(), i, e});
                }
                i = e + 1;
                last = i;
                continue;
            }
            i++;
        }
        return out;
    }

    /** Leading white space of the line holding index i. */
    public String indentAt(int i) {
        int s = text.lastIndexOf('\n', i - 1) + 1;
        int e = s;
        while (e < text.length() && (text.charAt(e) == ' ' || text.charAt(e) == '\t')) {
            e++;
        }
        return text.substring(s, e);
    }

    /** Inserts lines before the closing brace at close (close = length for the whole file), indented one level deeper than indent. */
    public void insertBefore(int close, String indent, List<String> lines) {
        String child = close >= text.length() ? "" : indent + "    ";
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(child).append(line).append('\n');
        }
        int lineStart = text.lastIndexOf('\n', close - 1) + 1;
        if (close < text.length() && text.substring(lineStart, close).trim().isEmpty()) {
            text = text.substring(0, lineStart) + sb + text.substring(lineStart);
        } else {
            String head = text.substring(0, close);
            String sep = head.isEmpty() ? "" : !head.endsWith("\n") ? "\n" : close >= text.length() ? "\n" : "";
            text = head + sep + sb + (close < text.length() ? indent : "") + text.substring(close);
        }
    }

    /** Removes the whole lines inside [from, to) whose trimmed text matches the regex. */
    public void removeLines(int from, int to, Pattern trimmed) {
        StringBuilder sb = new StringBuilder(text.substring(0, from));
        int i = from;
        while (i < to) {
            int e = text.indexOf('\n', i);
            e = e < 0 || e >= to ? to : e + 1;
            String line = text.substring(i, e);
            if (!(e > i && line.endsWith("\n") && trimmed.matcher(line.trim()).matches())) {
                sb.append(line);
            }
            i = e;
        }
        text = sb + text.substring(to);
    }
}
