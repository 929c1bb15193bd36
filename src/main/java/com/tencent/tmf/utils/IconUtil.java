/*
 * Produces Swing icons from two sources: a class-path image scaled to the requested size, and a QR
 * code drawn pixel by pixel from a zxing bit matrix. Both return null instead of throwing when the
 * resource is missing or encoding fails, so callers must handle a missing icon.
 */
package com.tencent.tmf.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.swing.ImageIcon;

public class IconUtil {

    /**
     * Classpath image scaled to w x h; null when the resource is missing.
     */
    public static ImageIcon getImageIcon(String path, int w, int h) {
        URL url = IconUtil.class.getResource(path);
        if (url == null) {
            TmfLog.red("icon not found: " + path);
            return null;
        }
        // SCALE_SMOOTH favours quality over speed. The outer ImageIcon wraps the scaled image so
        // the icon reports the requested size.
        return new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }

    /**
     * QR code of the text as a black-on-white w x h image; null for empty text or an encoding error.
     */
    public static ImageIcon createQRCodeImage(String text, int w, int h) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name()));
            // The image takes the matrix's size, which zxing makes larger than w x h when the code
            // and its quiet zone need more room.
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // Set bits are dark modules and are drawn black; every other pixel is white.
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return new ImageIcon(image);
        } catch (WriterException e) {
            TmfLog.red("createQRCodeImage failed: " + e);
            return null;
        }
    }
}
