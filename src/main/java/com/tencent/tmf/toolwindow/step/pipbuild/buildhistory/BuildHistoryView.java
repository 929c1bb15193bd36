/*
 * A Swing window lists a CI pipeline's build history: a combo box holds pipeline names and a table
 * shows one row per build record. Callers fill the combo box with onGetPipLineInfo and the table
 * with onGetBuildhistory. The table model reads plain columns from the record list, while custom
 * renderers and editors, sharing that same list, draw the artifact combo box and the download and
 * log buttons. Button clicks go to the registered OnClickListener with the row's record, and the
 * caller can then open the modal download or log dialog. Each record's selectIndex holds the
 * artifact chosen in its row, so renderer and editor show the same choice.
 */
package com.tencent.tmf.toolwindow.step.pipbuild.buildhistory;

import com.tencent.tmf.parser.model.BuildHistoryInfo;
import com.tencent.tmf.parser.model.BuildLog;
import com.tencent.tmf.parser.model.PipLineStatus;
import com.tencent.tmf.utils.IconUtil;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.net.URI;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class BuildHistoryView extends JFrame {

    /**
     * Exposes the pipeline combo box so callers can attach item listeners or read the selected
     * index, which matches the index in the list passed to onGetPipLineInfo.
     */
    public JComboBox getJcb_pipline() {
        return jcb_pipline;
    }

    /**
     * 刷新所有流水线信息
     */
    public void onGetPipLineInfo(List<PipLineStatus.PipLineDataList.PipLineData> pipLineDataList, int defaultIndex) {
        jcb_pipline.removeAllItems();

        // The old model is replaced by a new one holding one ShowName per pipeline, in list order,
        // so combo index i always refers to pipLineDataList.get(i).
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
        pipLineDataList.forEach(pipLineData -> {
            model.addElement(pipLineData.ShowName);
        });
        jcb_pipline.setModel(model);
        jcb_pipline.setSelectedIndex(-1);//先赋值为-1，不能赋值为0，因为defaultIndex=0时将不会触发ItemListener的事件
        // defaultIndex must lie between -1 and size-1, or JComboBox throws
        // IllegalArgumentException; with an empty list only -1 is accepted.
        jcb_pipline.setSelectedIndex(defaultIndex);
    }


    /**
     * OnclickListener 下载/日志点击事件
     */
    public interface OnClickListener {
        public static final int TYPE_CLICK_DOWNLOAD = 0;
        public static final int TYPE_CLICK_LOG = 1;

        void onclick(int type, BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData buildHistoryData);
    }

    /**
     * May be null; both button editors check for null before calling it, so clicks then do
     * nothing.
     */
    public OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * 更新历史构建
     */
    public void onGetBuildhistory(BuildHistoryInfo buildHistoryInfo) {
        // The table is reset to an empty, header-only model before any check, so a null result or
        // null Data clears earlier rows instead of leaving stale ones.
        jTable.setModel(new DefaultTableModel(titles, 0));
        if (buildHistoryInfo == null) {
            return;
        }
        if (buildHistoryInfo.Data == null) {
            return;
        }
        // Only a non-empty list gets the custom model and cell editors; an empty list keeps the
        // plain header-only table.
        if (buildHistoryInfo.Data.DataList != null && buildHistoryInfo.Data.DataList.size() > 0) {
            MyTableModel myTableModel = new MyTableModel(buildHistoryInfo.Data.DataList);
            jTable.setModel(myTableModel);
            jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            initCell(buildHistoryInfo.Data.DataList);
        }
    }

    /**
     * 动态设置不同列的样式
     */
    private void initCell(List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList) {
        jTable.setRowHeight(35);
        // getColumn looks a column up by its header value, so these strings must match entries in
        // titles exactly, or JTable throws IllegalArgumentException.
        TableColumn tc_version = jTable.getColumn("版本");
        tc_version.setPreferredWidth(50);

        TableColumn tc_env = jTable.getColumn("编译环境");
        tc_env.setPreferredWidth(50);

        TableColumn tc_product = jTable.getColumn("产物");
        tc_product.setPreferredWidth(280);
        if (dataList == null) {
            return;
        }
        if (dataList.size() <= 0) {
            return;
        }
        // Editors, renderers and the model all hold the same list and index it by the row they are
        // given; no row sorter is installed, so view row and list index are the same.
        tc_product.setCellEditor(new TableComboboxEditor(dataList));
        tc_product.setCellRenderer(new TableComboboxRender(dataList));

        TableColumn tc_down = jTable.getColumn("下载");
        tc_down.setCellEditor(new TableDownButtonEditor(dataList));
        tc_down.setCellRenderer(new TableDownButtonRender(dataList));

        TableColumn tc_log = jTable.getColumn("日志");
        tc_log.setCellEditor(new TableLogButtonEditor(dataList));
        tc_log.setCellRenderer(new TableLogButtonRender());
    }

    /**
     * 表格中产物下拉框的编辑器
     */
    class TableComboboxEditor extends DefaultCellEditor {
        List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList;

        public TableComboboxEditor(List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList) {
            // DefaultCellEditor needs a component in its constructor; this text field is only a
            // placeholder, since a new combo box is built for each edit.
            super(new JTextField());
            this.dataList = dataList;
            this.setClickCountToStart(1); // 设置单击生效
        }

        public Component
        getTableCellEditorComponent(JTable table, Object obj, boolean selected, int row, int col) {
            // A new combo box is built each time editing starts, filled with the row's artifact
            // file names and preselected from the record's selectIndex.
            JComboBox<String> jcb = new JComboBox<>();
            jcb.setFont(font_14);
            jcb.setPreferredSize(new Dimension(280, 32));
            if (dataList.get(row).Artifacts != null && !dataList.get(row).Artifacts.isEmpty()) {
                dataList.get(row).Artifacts.forEach(artifactsData -> jcb.addItem(artifactsData.FileName));
                // selectIndex must be between -1 and Artifacts.size()-1, or setSelectedIndex
                // throws IllegalArgumentException.
                jcb.setSelectedIndex(dataList.get(row).selectIndex);
            }
            // The listener is added after the initial selection, so preselecting does not fire it;
            // writing the choice back to selectIndex lets the renderer show it once editing ends.
            jcb.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    dataList.get(row).selectIndex = jcb.getSelectedIndex();
                }

            });
            return jcb;
        }
    }

    /**
     * 表格中产物下拉框的渲染器,跟编辑器很像
     */
    class TableComboboxRender implements TableCellRenderer {
        private final List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList;

        public TableComboboxRender(List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList) {
            this.dataList = dataList;
        }


        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The renderer rebuilds the combo box on every paint from the record, so it always
            // reflects the current selectIndex rather than the cell value, which is always "".
            JComboBox<String> jcb = new JComboBox<>();
            jcb.setFont(font_14);
            jcb.setPreferredSize(new Dimension(260, 32));
            if (dataList.get(row).Artifacts != null && !dataList.get(row).Artifacts.isEmpty()) {
                dataList.get(row).Artifacts.forEach(artifactsData -> jcb.addItem(artifactsData.FileName));
                jcb.setSelectedIndex(dataList.get(row).selectIndex);
            }
            return jcb;
        }
    }

    /**
     * 表格中日志按钮的编辑器
     */
    class TableLogButtonEditor extends DefaultCellEditor {
        List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList;

        public TableLogButtonEditor(List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList) {
            super(new JTextField());
            this.dataList = dataList;
            this.setClickCountToStart(1); // 设置单击生效
        }

        public Component
        getTableCellEditorComponent(JTable table, Object obj, boolean selected, int row, int col) {
            JPanel panel = new JPanel();

            // Every row offers its log, with or without artifacts, as the renderer shows.
            BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData buildHistoryData = dataList.get(row);
            JButton jButton = new JButton("查看");
            jButton.setFont(font_14);
            jButton.setPreferredSize(new Dimension(90, 32));

            jButton.addActionListener(e -> {
                // Cancelling ends editing without calling setValueAt, so the cell goes back to its
                // renderer before the listener runs, which may open a modal dialog.
                fireEditingCanceled(); //停止编辑渲染器状态
                if (mOnClickListener != null) {
                    // buildHistoryData was captured when editing began for this row, so the click
                    // reports that row's record.
                    mOnClickListener.onclick(OnClickListener.TYPE_CLICK_LOG, buildHistoryData);
                }
            });
            panel.add(jButton);
            return panel;
        }
    }

    /**
     * 表格中日志按钮的渲染器,跟编辑器很像
     */
    class TableLogButtonRender implements TableCellRenderer {

        /**
         * Needs no data, because every row shows the same button.
         */
        public TableLogButtonRender() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JPanel panel = new JPanel();
            JButton jButton = new JButton("查看");
            jButton.setFont(font_14);
            jButton.setPreferredSize(new Dimension(90, 32));
            panel.add(jButton);
            return panel;
        }
    }

    /**
     * 表格中下载按钮的编辑器
     */
    class TableDownButtonEditor extends DefaultCellEditor {
        List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList;

        public TableDownButtonEditor(List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList) {
            super(new JTextField());
            this.dataList = dataList;
            this.setClickCountToStart(1); // 设置单击生效
        }

        public Component
        getTableCellEditorComponent(JTable table, Object obj, boolean selected, int row, int col) {
            JPanel panel = new JPanel();

            // Rows without artifacts get an empty panel here and in the renderer, so clicking such
            // a cell shows and triggers nothing.
            BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData buildHistoryData = dataList.get(row);
            //判断是否有产物
            if (buildHistoryData.Artifacts == null || buildHistoryData.Artifacts.size() <= 0) {
                return panel;
            }
            JButton jButton = new JButton("点击下载");
            jButton.setFont(font_14);
            jButton.setPreferredSize(new Dimension(90, 32));
            jButton.addActionListener(e -> {
                fireEditingCanceled(); //停止编辑渲染器状态
                if (mOnClickListener != null) {
                    // The listener receives the whole record, not one artifact; the artifact
                    // picked in the row is held in the record's selectIndex.
                    mOnClickListener.onclick(OnClickListener.TYPE_CLICK_DOWNLOAD, buildHistoryData);
                }
            });
            panel.add(jButton);
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the placeholder text field's value, which MyTableModel.setValueAt ignores.
            return super.getCellEditorValue();
        }
    }

    /**
     * 表格中下载按钮的渲染器,跟编辑器很像
     */
    class TableDownButtonRender implements TableCellRenderer {
        private final List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList;

        public TableDownButtonRender(List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList) {
            this.dataList = dataList;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JPanel panel = new JPanel();

            BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData buildHistoryData = dataList.get(row);

            //判断是否有产物
            if (buildHistoryData.Artifacts == null || buildHistoryData.Artifacts.size() <= 0) {
                return panel;
            }
            JButton jButton = new JButton("点击下载");
            jButton.setFont(font_14);
            jButton.setPreferredSize(new Dimension(90, 32));
            panel.add(jButton);
            return panel;
        }
    }

    /**
     * The order of these headers fixes the column indices used by isCellEditable and getValueAt,
     * and the strings are the identifiers initCell passes to getColumn.
     */
    String[] titles = new String[]{"任务ID", "版本", "编译环境", "创建者", "产物", "下载", "日志", "状态"};

    private class MyTableModel extends AbstractTableModel {
        List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList;

        public MyTableModel(List<BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData> dataList) {
            this.dataList = dataList;
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            super.addTableModelListener(l);
        }

        //设置哪一列可编辑
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the artifact, download and log columns (4, 5, 6) are editable, which lets
            // JTable hand clicks on them to their editors; the other columns only display values.
            return columnIndex == 4 || columnIndex == 5 || columnIndex == 6;
        }

        //单元格编辑后只通知刷新，不保存值
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // The update event makes the table repaint the cell through its renderer, which reads
            // selectIndex from the record.
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        @Override
        public int getRowCount() {
            // A null list counts as zero rows.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public int getColumnCount() {
            return titles.length;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {

            // AbstractTableModel returns Object.class, so columns without a custom renderer use
            // the default text renderer.
            return super.getColumnClass(columnIndex);
        }

        /**
         * 设置每个单元格的值
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // With rows present, rowIndex is assumed to be a valid index into dataList.
            if (dataList.size() <= 0) {
                return "";
            }
            BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData buildHistoryData = dataList.get(rowIndex);
            if (columnIndex == 0) {
                return buildHistoryData.JobId;
            } else if (columnIndex == 1) {
                return buildHistoryData.Version;
            } else if (columnIndex == 2) {
                return buildHistoryData.Env;
            } else if (columnIndex == 3) {
                return buildHistoryData.CreateName;
            } else if (columnIndex == 4) {
                // Columns 4 to 6 return empty strings because their renderers draw them straight
                // from the record and ignore this value.
                return "";
            }else if (columnIndex == 5) {
                return "";

            } else if (columnIndex == 6) {
              return "";
            } else if (columnIndex == 7) {
                return getStatus(buildHistoryData.Status);
            }
            return "";

        }

        @Override
        public String getColumnName(int column) {
            return titles[column];
        }


        //状态转义
        private String getStatus(String status) {
            // Maps status codes "1" to "8" to readable labels, e.g. "3" gives the build-success
            // label; any other code shows an empty cell.
            switch (status) {
                case "1":
                    return "构建中";
                case "2":
                    return "构建失败";
                case "3":
                    return "构建成功";
                case "4":
                    return "测试中";
                case "5":
                    return "测试打回";
                case "6":
                    return "产品体验中";
                case "7":
                    return "产品打回";
                case "8":
                    return "产品通过";
                default:
                    return "";
            }
        }
    }

    SpringLayout springLayout;
    JPanel contentPanel;
    JLabel lable_pipline;
    JComboBox jcb_pipline;
    JScrollPane jScrollPane;
    Font font_14;
    Font font_15;
    JTable jTable;

    /**
     * Builds the components, then lays them out in initUi; the window stays hidden until
     * showBuildHistoryView is called.
     */
    public BuildHistoryView() {
        super("构建列表");
        this.springLayout = new SpringLayout();
        this.contentPanel = new JPanel(springLayout);


        lable_pipline = new JLabel("流水线");
        jcb_pipline = new JComboBox();
        font_15 = new Font("楷体", Font.PLAIN, 15);
        font_14 = new Font("楷体", Font.PLAIN, 14);
        jTable = new JTable();

        jScrollPane = new JScrollPane(jTable);
        initUi();
    }

    private void initUi() {
        jTable.setFont(font_15);
        contentPanel.add(lable_pipline);
        contentPanel.add(jcb_pipline);
        contentPanel.add(jScrollPane);

        lable_pipline.setFont(font_15);
        jcb_pipline.setFont(font_14);
        jcb_pipline.setPreferredSize(new Dimension(300, 30));

        jScrollPane.setPreferredSize(new Dimension(1000, 530));
        jScrollPane.setBorder(new EmptyBorder(1, 1, 1, 1));

        // With no horizontal scroll bar, the table's columns are squeezed to the 1000-pixel width
        // of the scroll pane instead of scrolling sideways.
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);


        // The label sits 10 px from the left and 20 px from the top, the combo box 20 px right of
        // the label and 15 px from the top, and the table 5 px below the combo box.
        springLayout.putConstraint(SpringLayout.WEST, lable_pipline, 10, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, lable_pipline, 20, SpringLayout.NORTH, contentPanel);

        springLayout.putConstraint(SpringLayout.WEST, jcb_pipline, 20, SpringLayout.EAST, lable_pipline);
        springLayout.putConstraint(SpringLayout.NORTH, jcb_pipline, 15, SpringLayout.NORTH, contentPanel);

        springLayout.putConstraint(SpringLayout.WEST, jScrollPane, 5, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, jScrollPane, 5, SpringLayout.SOUTH, jcb_pipline);


        getContentPane().add(contentPanel);
        setSize(1050, 600);
        setResizable(false);
        setLocationRelativeTo(null);
        // Closing disposes only this frame, not the whole application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    public void showBuildHistoryView() {
        setVisible(true);
    }

    /**
     * The dialog shows itself from its constructor, and because it is modal, this call returns
     * only after the user closes it.
     */
    public void showDownloadView(BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData.ArtifactsData artifactsData) {
        new DownloadDialog(artifactsData);
    }

    public void showLogView(BuildLog buildLog) {
        new BuildLogDialog(buildLog);
    }

    /**
     * 构建日志
     */
    public class BuildLogDialog extends JDialog {

        public BuildLogDialog(BuildLog buildLog) {
            this.setTitle("构建日志");
            JTextArea jTextArea = new JTextArea();
            // buildLog and its Data must not be null here.
            jTextArea.setText(buildLog.Data.Log);
            JScrollPane jScrollPane = new JScrollPane(jTextArea);
            setMinimumSize(new Dimension(600, 700));
            setModal(true);
            setResizable(false);
            setLocationRelativeTo(null);
            this.setContentPane(jScrollPane);
            this.setVisible(true);
        }
    }

    /**
     * 下载对话框
     */
    public class DownloadDialog extends JDialog {

        public DownloadDialog(BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData.ArtifactsData artifactsData) {
            this.setTitle("详情");
            JPanel jPanel = new JPanel();
            // With a null layout every child is placed by setBounds in absolute pixels inside the
            // 400-pixel-wide dialog, e.g. the logo at x=150 with width 100 and the QR code at x=75
            // with width 250 are both centred on x=200.
            jPanel.setLayout(null);
            setMinimumSize(new Dimension(400, 500));
            // 创建并设置Logo图标
            ImageIcon imageIcon = IconUtil.getImageIcon("/icon/tmf_logo_big.png", 100, 100);
            JLabel label_icon = new JLabel();
            label_icon.setIcon(imageIcon);
            // 设置标签位置和大小
            label_icon.setBounds(150, 15, 100, 100);
            // 将标签添加到面板中
            jPanel.add(label_icon);

            JLabel label_tip = new JLabel("扫码或通过浏览器下载");
            label_tip.setBounds(110, 120, 200, 30);
            label_tip.setFont(new Font("宋体", Font.PLAIN, 20));
            jPanel.add(label_tip);

            String downLoadUrl = artifactsData.DownLoadUrl;
            JLabel qrLabel = new JLabel();
            // The QR code encodes the download URL as a 250×250 image, so scanning it leads to the
            // same address the button opens.
            ImageIcon qrImage = IconUtil.createQRCodeImage(downLoadUrl, 250, 250);
            qrLabel.setIcon(qrImage);
            qrLabel.setBounds(75, 155, 250, 250);
            jPanel.add(qrLabel);

            JButton btn_down = new JButton("使用浏览器下载");
            btn_down.setBounds(120, 410, 150, 30);
            btn_down.setFont(UIUtils.getDefaultFont());
            jPanel.add(btn_down);
            // Failures are printed and the dialog stays open; these include a malformed URL
            // (URISyntaxException), a platform without Desktop support, or a browser that fails to
            // launch.
            btn_down.addActionListener(e -> {
                TmfLog.black("点击通过浏览器下载:" + downLoadUrl);
                try {
                    //通过浏览器下载
                    Desktop.getDesktop().browse(new URI(downLoadUrl));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            // Modal is set before setVisible, so the call below blocks until the dialog is closed.
            setModal(true);
            setResizable(false);
            setLocationRelativeTo(null);
            this.setContentPane(jPanel);
            this.setVisible(true);
        }
    }
}
