package com.ulcjava.base.application.util;

/** Stand-in for the UI toolkit's HTML helpers: wraps a text in HTML with a font and colour style. */
public class HTMLUtilities {

    public static String convertToHtmlWithStyle(Font inFont, Color inColor, String inText) {
        String color = inColor == null ? "#000000" : String.format("#%02x%02x%02x", inColor.getRed(), inColor.getGreen(), inColor.getBlue());
        String font = inFont == null ? "" : "font-family:" + inFont.getName() + ";font-size:" + inFont.getSize() + "pt;";
        String text = inText == null ? "" : inText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><body style=\"" + font + "color:" + color + "\">" + text + "</body></html>";
    }
}
