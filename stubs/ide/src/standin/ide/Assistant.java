// Stand-in for the IDE host (Android Studio): the assistant side panel showing a tutorial bundle's steps and stateful buttons. Written from the plug-in's calls.
package standin.ide;

import com.android.tools.idea.assistant.AssistActionHandler;
import com.android.tools.idea.assistant.AssistActionState;
import com.android.tools.idea.assistant.AssistActionStateManager;
import com.android.tools.idea.assistant.AssistantBundleCreator;
import com.android.tools.idea.assistant.StatefulButtonNotifier;
import com.android.tools.idea.assistant.datamodel.ActionData;
import com.android.tools.idea.assistant.view.StatefulButtonMessage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows a tutorial bundle in its own frame per project, not in Android Studio's assistant tool
 * window, and reads only step labels, text elements and action key and label attributes from the
 * bundle XML.
 */
public final class Assistant {
    private static final Map<Project, JFrame> OPEN = new HashMap<>();
    private static final Map<Project, List<Runnable>> REFRESHERS = new HashMap<>();

    private Assistant() {
    }

    /** Shows (or re-reads and refreshes) the guide of the bundle creator for the project. */
    public static void open(Project project, AssistantBundleCreator creator) throws Exception {
        Element bundle;
        URL config = creator.getConfig();
        try (InputStream in = config.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            bundle = factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
        Map<String, AssistActionHandler> handlers = new HashMap<>();
        for (String name : Host.extensions("com.android.tools.idea.assistant.actionHandler")) {
            AssistActionHandler handler = (AssistActionHandler) Host.createExtension(name);
            handlers.put(handler.getId(), handler);
        }
        Map<String, AssistActionStateManager> managers = new HashMap<>();
        for (String name : Host.extensions("com.android.tools.idea.assistant.actionStateManager")) {
            AssistActionStateManager manager = (AssistActionStateManager) Host.createExtension(name);
            managers.put(manager.getId(), manager);
        }
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        List<Runnable> refreshers = new ArrayList<>();
        NodeList steps = bundle.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            content.add(new JLabel("<html><b>" + step.getAttribute("label") + "</b></html>"));
            NodeList texts = step.getElementsByTagName("text");
            for (int t = 0; t < texts.getLength(); t++) {
                content.add(new JLabel("<html>" + texts.item(t).getTextContent().trim() + "</html>"));
            }
            NodeList actions = step.getElementsByTagName("action");
            for (int a = 0; a < actions.getLength(); a++) {
                Element action = (Element) actions.item(a);
                ActionData data = new ActionData(action.getAttribute("key"), action.getAttribute("label"));
                AssistActionStateManager manager = managers.get(data.getKey());
                JButton button = new JButton(data.getLabel());
                JLabel message = new JLabel();
                Runnable refresh = () -> showState(project, data, manager, button, message);
                button.addActionListener(e -> {
                    AssistActionHandler handler = handlers.get(data.getKey());
                    if (handler != null) {
                        handler.handleAction(data, project);
                    }
                    refresh.run();
                });
                if (manager != null) {
                    manager.init(project, data);
                }
                refresh.run();
                refreshers.add(refresh);
                content.add(button);
                content.add(message);
            }
            content.add(Box.createVerticalStrut(16));
        }
        if (REFRESHERS.put(project, refreshers) == null) {
            // Publishers use the project's or an Android module's bus; either refreshes the open guide.
            StatefulButtonNotifier notifier = () -> SwingUtilities.invokeLater(() -> REFRESHERS.get(project).forEach(Runnable::run));
            project.getMessageBus().connect().subscribe(StatefulButtonNotifier.BUTTON_STATE_TOPIC, notifier);
            for (Module module : AssistActionStateManager.getAndroidModules(project)) {
                module.getMessageBus().connect().subscribe(StatefulButtonNotifier.BUTTON_STATE_TOPIC, notifier);
            }
        }
        JFrame frame = OPEN.get(project);
        if (frame == null || !frame.isDisplayable()) {
            frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.setSize(600, 640);
            frame.setLocationRelativeTo(project.frame);
            OPEN.put(project, frame);
        }
        frame.setTitle(bundle.getAttribute("name") + " - " + project.getName());
        frame.setContentPane(new JScrollPane(content));
        frame.revalidate();
        frame.setVisible(true);
        frame.toFront();
    }

    private static void showState(Project project, ActionData data, AssistActionStateManager manager, JButton button, JLabel message) {
        if (manager == null) {
            message.setVisible(false);
            return;
        }
        AssistActionState state = manager.getState(project, data);
        button.setVisible(state.isButtonVisible());
        button.setEnabled(state.isButtonEnabled());
        StatefulButtonMessage display = manager.getStateDisplay(project, data, data.getKey());
        message.setVisible(state.isMessageVisible() && display != null);
        if (display != null) {
            message.setText("<html><b>" + display.title + "</b> " + display.body + "</html>");
        }
        message.setIcon(state.getIcon());
        message.setForeground(state.getForeground());
    }
}
