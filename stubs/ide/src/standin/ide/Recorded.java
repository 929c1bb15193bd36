// Stand-in for the IDE host (IntelliJ platform): what the host's message boxes were asked to show while recording (tests). Written from the plug-in's calls.
package standin.ide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Recorded {
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    private Recorded() {
    }
}
