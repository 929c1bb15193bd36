/*
 * Provides a shared 13-point plain font and places windows at the centre of the screen size
 * reported by the AWT toolkit.
 */
package com.tencent.tmf.utils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;

public class UIUtils {

    /**
     * This field is public and not final, so any caller can replace the font that getDefaultFont
     * returns.
     */
    public static Font defaultFont = new Font("黑体", Font.PLAIN, 13);

    public static Font getDefaultFont() {
        return defaultFont;
    }

    /**
     * 窗体居中
     *
     * @param window
     */
    public static void setInCenter(Window window) {
        //获得屏幕区域
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        //窗体出现在屏幕中间
        int fWidth = 580, fHeight = 340;
        // On a 1920×1080 screen, x = (1920-580)/2 = 670 and y = (1080-340)/2 = 370.
        int x = (scrSize.width - fWidth) / 2;
        int y = (scrSize.height - fHeight) / 2;
        window.setBounds(x, y, fWidth, fHeight);
    }

    /**
     * 窗体居中
     *
     * @param window
     */
    public static void setInCenter(Window window, int fWidth, int fHeight) {
        //获得屏幕区域
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        //窗体出现在屏幕中间
        int x = (scrSize.width - fWidth) / 2;
        // A window larger than the screen gets negative coordinates, and integer division rounds
        // toward zero.
        int y = (scrSize.height - fHeight) / 2;
        window.setBounds(x, y, fWidth, fHeight);
    }

}
