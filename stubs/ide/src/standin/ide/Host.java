// Stand-in for the IDE host (IntelliJ platform): the launcher that reads META-INF/plugin.xml, creates the plug-in's services, extensions, project frames and the welcome frame. Written from the plug-in's calls.
package standin.ide;

import com.android.tools.idea.assistant.AssistantBundleCreator;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.impl.welcomeScreen.NewWelcomeScreen;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Host {
    public static final String GUIDE_ACTION_ID = "tmf.bar.assistant.guide";
    /** Extension name (namespace + "." + element) to the registered class names, in plugin.xml order. */
    private static final Map<String, List<String>> EXTENSIONS = new LinkedHashMap<>();
    /** One registered action: its attributes and the groups it is added to. */
    public record ActionEntry(String id, String className, String text, List<String> groups) {
    }

    private static final List<ActionEntry> ACTIONS = new ArrayList<>();
    private static final Map<String, String> TOOL_WINDOWS = new LinkedHashMap<>();
    private static Path configDir;
    /** Set by main: closing the last frame ends the stand-in IDE (not a test run). */
    private static boolean exitOnLastFrame;

    private Host() {
    }

    public static synchronized void init(Path dir) {
        configDir = dir;
        if (!ACTIONS.isEmpty() || !EXTENSIONS.isEmpty()) {
            return;
        }
        try (InputStream in = Host.class.getResourceAsStream("/META-INF/plugin.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Element extensions : children(root, "extensions")) {
                String ns = extensions.getAttribute("defaultExtensionNs");
                for (Element e : children(extensions, null)) {
                    String impl = e.getAttribute(e.hasAttribute("serviceImplementation") ? "serviceImplementation"
                            : e.hasAttribute("factoryClass") ? "factoryClass" : "implementation");
                    EXTENSIONS.computeIfAbsent(ns + "." + e.getTagName(), k -> new ArrayList<>()).add(impl);
                    if (e.getTagName().equals("toolWindow")) {
                        TOOL_WINDOWS.put(e.getAttribute("id"), impl);
                    }
                }
            }
            for (Element actions : children(root, "actions")) {
                // Only action elements directly under actions are read; actions nested in a group
                // element, and the groups themselves, are never registered here, unlike the
                // platform, which registers both.
                for (Element a : children(actions, "action")) {
                    List<String> groups = new ArrayList<>();
                    children(a, "add-to-group").forEach(g -> groups.add(g.getAttribute("group-id")));
                    ACTIONS.add(new ActionEntry(a.getAttribute("id"), a.getAttribute("class"), a.getAttribute("text"), groups));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read META-INF/plugin.xml", e);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    public static synchronized Path configDir() {
        if (configDir == null) {
            init(Paths.get(System.getProperty("standin.config", System.getProperty("user.home") + "/.tmf-standin")));
        }
        return configDir;
    }

    /** Class names registered under an extension name such as "com.android.tools.idea.assistant.actionHandler". */
    public static List<String> extensions(String name) {
        configDir();
        return EXTENSIONS.getOrDefault(name, List.of());
    }

    public static List<ActionEntry> actions() {
        configDir();
        return ACTIONS;
    }

    public static Object createExtension(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    /** A registered application (project == null) or project service, or null when not registered. */
    public static Object createService(Class<?> type, Project project) {
        String kind = project == null ? "com.intellij.applicationService" : "com.intellij.projectService";
        // A service is matched by its implementation class name only, so a lookup by the class
        // named in serviceInterface gives null here, whereas the platform resolves registered
        // interfaces to their implementation.
        if (!extensions(kind).contains(type.getName())) {
            return null;
        }
        try {
            return project == null ? type.getDeclaredConstructor().newInstance()
                    : type.getDeclaredConstructor(Project.class).newInstance(project);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName(), e);
        }
    }

    public static Project openProject(Path dir, boolean showFrame) {
        Path path = dir.toAbsolutePath().normalize();
        Project project = new Project(path.getFileName().toString(), path.toString());
        ApplicationManager.getApplication().getMessageBus().syncPublisher(ProjectManager.TOPIC).projectOpened(project);
        if (showFrame) {
            // As in the IDE, the frame and its tool windows come after the opening event, so edits a
            // caller makes in that event are seen by them.
            SwingUtilities.invokeLater(() -> showProjectFrame(project));
        }
        return project;
    }

    /** Creates the registered tool window with its factory; the caller shows it. */
    public static ToolWindow createToolWindow(Project project, String id) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).register(id);
        ((ToolWindowFactory) createExtension(TOOL_WINDOWS.get(id))).createToolWindowContent(project, toolWindow);
        return toolWindow;
    }

    private static void showProjectFrame(Project project) {
        JFrame frame = newFrame(new JFrame(project.getName() + " - " + project.getBasePath()));
        project.frame = frame;
        JMenuBar menuBar = new JMenuBar();
        Map<String, JMenu> menus = new LinkedHashMap<>();
        for (ActionEntry entry : actions()) {
            for (String group : entry.groups()) {
                if (!group.startsWith("WelcomeScreen")) {
                    JMenuItem item = new JMenuItem(entry.text());
                    item.addActionListener(e -> perform(entry, project, group));
                    // Each group id becomes its own top-level menu, named by the id with "Menu"
                    // removed (ToolsMenu gives Tools); add-to-group anchors are ignored, while the
                    // platform inserts the item into the existing group at that anchor.
                    menus.computeIfAbsent(group.replace("Menu", ""), JMenu::new).add(item);
                }
            }
        }
        menus.values().forEach(menuBar::add);
        frame.setJMenuBar(menuBar);
        JPanel stripe = new JPanel(new GridLayout(0, 1));
        JPanel windows = new JPanel(new BorderLayout());
        for (String id : TOOL_WINDOWS.keySet()) {
            // Every tool window gets its content as soon as the frame opens, unlike the platform,
            // which calls the factory only when a window is first shown.
            ToolWindow toolWindow = createToolWindow(project, id);
            JComponent component = toolWindow.getContentManager().getComponent();
            windows.add(component, BorderLayout.CENTER);
            JToggleButton button = new JToggleButton(id, true);
            button.addActionListener(e -> {
                if (button.isSelected()) {
                    toolWindow.show();
                } else {
                    toolWindow.hide();
                }
            });
            stripe.add(button);
            toolWindow.show();
        }
        JPanel side = new JPanel(new BorderLayout());
        side.add(windows, BorderLayout.CENTER);
        side.add(wrap(stripe, BorderLayout.NORTH), BorderLayout.EAST);
        frame.add(new JLabel(project.getBasePath(), JLabel.CENTER), BorderLayout.CENTER);
        frame.add(side, BorderLayout.EAST);
        frame.setSize(1100, 900);
        frame.setVisible(true);
    }

    public static void showWelcomeFrame() {
        onEdt(() -> {
            JFrame frame = newFrame(new WelcomeFrame("Welcome"));
            JPanel buttons = new JPanel(new GridLayout(0, 1, 8, 8));
            buttons.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            buttons.add(new JLabel("IDE stand-in: no project open"));
            for (ActionEntry entry : actions()) {
                for (String group : entry.groups()) {
                    if (group.startsWith("WelcomeScreen")) {
                        JButton button = new JButton(entry.text());
                        button.addActionListener(e -> perform(entry, null, NewWelcomeScreen.PLACE));
                        buttons.add(button);
                    }
                }
            }
            frame.add(wrap(buttons, BorderLayout.NORTH), BorderLayout.CENTER);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
    }

    private static void perform(ActionEntry entry, Project project, String place) {
        try {
            // Unlike the platform, which creates each registered action once, a new action object
            // is made on every click, and the guide id never uses its registered class at all.
            if (entry.id().equals(GUIDE_ACTION_ID)) {
                // The guide is the registered bundle creator shown by the assistant stand-in.
                Assistant.open(project, (AssistantBundleCreator) createExtension(
                        extensions("com.android.tools.idea.assistant.assistantBundleCreator").get(0)));
            } else {
                ((AnAction) createExtension(entry.className())).actionPerformed(new AnActionEvent(project, place));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JPanel wrap(JComponent component, String where) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, where);
        return panel;
    }

    private static JFrame newFrame(JFrame frame) {
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                for (Frame f : Frame.getFrames()) {
                    if (f.isDisplayable()) {
                        return;
                    }
                }
                // Ending the process here differs from the IDE, which shows its welcome frame
                // after the last project frame closes.
                if (exitOnLastFrame) {
                    System.exit(0);
                }
            }
        });
        return frame;
    }

    private static void onEdt(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) {
        exitOnLastFrame = true;
        configDir();
        if (args.length > 0) {
            openProject(Paths.get(args[0]), true);
        } else {
            showWelcomeFrame();
        }
    }
}
