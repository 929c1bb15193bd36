// Stand-in for the IDE host (Android Studio): a list of entries shown as icon and name; the default action runs on double-click. Written from the plug-in's calls.
package com.android.tools.adtui;

import com.google.common.base.Function;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

public class ASGallery<E> extends JList<E> {
    private final Dimension thumbnailSize;
    private Action defaultAction;

    public ASGallery(ListModel<E> model, Function<? super E, Icon> icon, Function<? super E, String> label,
                     Dimension thumbnailSize, Action defaultAction) {
        super(model);
        this.thumbnailSize = thumbnailSize;
        this.defaultAction = defaultAction;
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        setVisibleRowCount(-1);
        setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                JLabel cell = (JLabel) super.getListCellRendererComponent(list, label.apply((E) value), index, selected, focus);
                cell.setIcon(icon.apply((E) value));
                cell.setVerticalTextPosition(SwingConstants.BOTTOM);
                cell.setHorizontalTextPosition(SwingConstants.CENTER);
                return cell;
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    runDefaultAction();
                }
            }
        });
    }

    private void runDefaultAction() {
        if (defaultAction != null && getSelectedIndex() >= 0) {
            defaultAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "default"));
        }
    }

    public void setDefaultAction(Action action) {
        defaultAction = action;
    }

    public E getSelectedElement() {
        return getSelectedValue();
    }

    protected Dimension computeCellSize() {
        return new Dimension(thumbnailSize.width + 16, thumbnailSize.height + 32);
    }
}
