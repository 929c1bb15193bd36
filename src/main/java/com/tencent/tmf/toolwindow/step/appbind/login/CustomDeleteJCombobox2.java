/*
 * Provides a text field with a down-arrow overlay that opens an undecorated, non-modal popup
 * listing stored strings, each with a delete icon. The popup is rebuilt from datas each time it
 * opens and torn down by hidePopup, and myJdialog holds the open popup or null. Choosing a row
 * copies its text into the field and closes the popup. Deleting a row removes it from datas,
 * rebuilds the popup and then tells the single registered ItemListener.
 */
package com.tencent.tmf.toolwindow.step.appbind.login;

import com.tencent.tmf.utils.IconUtil;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class CustomDeleteJCombobox2 extends JPanel {
    JTextField jTextField;
    /**
     * Newest-first list backing the popup; addItem moves an entry to the front, addAll replaces
     * the whole list.
     */
    List<String> datas;
    /**
     * Owner window passed to every popup, so each popup is parented to this dialog.
     */
    private final JDialog jDialog;
    private MyJdialog myJdialog;
    private ItemListener itemListener;

    public CustomDeleteJCombobox2(JDialog jDialog) {
        this.jDialog = jDialog;
        this.jTextField = new JTextField();
        JLabel arrawLable = new JLabel(IconUtil.getImageIcon("/icon/arrow_down.png", 15, 15));
        arrawLable.setPreferredSize(new Dimension(30, 30));
        this.jTextField.setPreferredSize(new Dimension(250, 30));
        this.jTextField.setFont(UIUtils.getDefaultFont());
        datas = new LinkedList<>();
        arrawLable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The arrow works as a toggle: a second press closes the open popup instead of
                // stacking another one.
                if (myJdialog != null) {
                    hidePopup();
                } else {
                    showPop();
                }
            }

        });
        // A layered pane lets the arrow label (layer 200) sit on top of the right 30 pixels of the
        // 250-wide field (layer 100), x 220 to 250, so the pair looks like a combo box with its
        // button.
        JLayeredPane layeredPane = new JLayeredPane();
        jTextField.setBounds(0, 0, 250, 30);
        arrawLable.setBounds(220, 0, 30, 30);
        layeredPane.add(jTextField,new Integer(100));
        layeredPane.add(arrawLable,new Integer(200));
        // With a null layout the layered pane keeps its fixed 250x30 bounds; the panel's preferred
        // size has to be set by the caller.
        this.setLayout(null);
        layeredPane.setBounds(0, 0, 250, 30);
        add(layeredPane);
    }


    public JTextField getJTextField() {
        return jTextField;
    }

    public void setText(String msg) {
        jTextField.setText(msg);
    }

    private void showPop() {
        // With zero or one stored entry no popup opens. After a delete leaves one item, the
        // rebuild in the delete handler stops here and the popup stays closed.
        if (datas.size() <= 1) {
            return;
        }
        Box vBox = Box.createVerticalBox();
        datas.forEach(data -> {
            vBox.add(createItem(data));

        });
        JScrollPane jScrollPane = new JScrollPane(vBox);
        jScrollPane.setPreferredSize(new Dimension(250, 80));
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Screen coordinates are used because the popup is a separate window; adding 30 in the
        // constructor places it just under the 30-pixel-high field.
        Point locationOnScreen = this.jTextField.getLocationOnScreen();
        myJdialog = new MyJdialog(jScrollPane, locationOnScreen);
        myJdialog.setVisible(true);


    }

    /**
     * Only one listener is held, so a later addItemListener call replaces the earlier one.
     */
    public interface ItemListener {
        void itemClick(String item);

        void onDelete(String item);
    }

    class MyJdialog extends JDialog {

        /**
         * The popup is non-modal, so the owner dialog keeps working while the list is open.
         */
        public MyJdialog(JComponent jComponent, Point point) {
            super(jDialog, "", false);
            setResizable(false);
            setContentPane(jComponent);
            setMinimumSize(new Dimension(250, 70));
            setUndecorated(true);
            setLocation(point.x, point.y + 30);
            addWindowFocusListener(new WindowFocusListener() {
                @Override
                public void windowGainedFocus(WindowEvent e) {

                }

                @Override
                public void windowLostFocus(WindowEvent e) {
                    hidePopup();
                }
            });
        }


    }

    /**
     * Each row is a 5-pixel margin, a 210-wide text label, glue, a 13x13 delete icon and another
     * 5-pixel margin.
     */
    private Component createItem(String text) {
        Box hBox = Box.createHorizontalBox();
        hBox.add(Box.createHorizontalStrut(5));
        JLabel textLable = new JLabel(text);
        textLable.setPreferredSize(new Dimension(210, 30));
        hBox.add(textLable);
        hBox.add(Box.createHorizontalGlue());
        JLabel deleteLabel = new JLabel(IconUtil.getImageIcon("/icon/delete.png", 13, 13));
        deleteLabel.setPreferredSize(new Dimension(13, 13));
        hBox.add(deleteLabel);
        hBox.add(Box.createHorizontalStrut(5));
        textLable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                jTextField.setText(text);
                hidePopup();
                if (itemListener != null) {
                    itemListener.itemClick(text);
                }
            }
        });
        deleteLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // remove drops the first equal string. Hide then show rebuilds the popup from the
                // shortened list, because existing rows are never updated in place.
                datas.remove(text);
                hidePopup();
                showPop();
                if (itemListener != null) {
                    itemListener.onDelete(text);
                }
            }
        });

        return hBox;

    }

    /**
     * Clearing the field after dispose is what the arrow toggle relies on to tell open from
     * closed.
     */
    private void hidePopup() {
        if (myJdialog != null) {
            myJdialog.dispose();
            myJdialog=null;
        }
    }


    public void addItem(String item) {
        // Removing first keeps entries unique: adding "b" to [a, b, c] gives [b, a, c].
        datas.remove(item);
        datas.add(0, item);
    }

    public void addAll(List<String> items) {
        // The items are copied into this list, so later deletions change only this component's
        // list and not the list passed in.
        datas.clear();
        datas.addAll(items);
    }

    public void addItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
