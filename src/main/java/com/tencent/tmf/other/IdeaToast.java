/*
 * Shows a transient message. It is always logged first; then, unless the environment is headless,
 * a small undecorated window with the text is built on the event thread and disposed by a timer.
 */
package com.tencent.tmf.other;

import com.tencent.tmf.utils.TmfLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A short non-blocking notice: logged, and shown for two seconds near the bottom of the screen
 * when a display is present. Safe to call from any thread.
 */
public class IdeaToast {

    public static void toast(String msg) {
        TmfLog.yellow("toast: " + msg);
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // Building the window is posted to the Swing event thread, so callers on other threads
        // never touch Swing directly and return at once.
        SwingUtilities.invokeLater(() -> {
            JWindow window = new JWindow();
            JLabel label = new JLabel(msg);
            label.setOpaque(true);
            label.setBackground(new Color(60, 63, 65));
            label.setForeground(Color.WHITE);
            label.setBorder(BorderFactory.createEmptyBorder(8, 16, 8, 16));
            window.add(label);
            window.pack();
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // Centred horizontally and lifted 120 pixels above the screen bottom. For example, a
            // 300x40 window on a 1920x1080 screen lands at (810, 920).
            window.setLocation((screen.width - window.getWidth()) / 2, screen.height - window.getHeight() - 120);
            // The window is not focusable, so showing it does not take keyboard focus from the
            // window in use.
            window.setFocusableWindowState(false);
            window.setVisible(true);
            // A one-shot timer. Each toast owns its own window and timer, so toasts of equal size
            // shown close together appear at the same spot.
            Timer timer = new Timer(2000, e -> window.dispose());
            timer.setRepeats(false);
            timer.start();
        });
    }
}
