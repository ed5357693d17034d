package com.talbero.framework.ulc.server.application.view;

import com.ulcjava.base.application.util.Color;

/** Stand-in for the host application's colour helper: a colour from "#rrggbb" or "r,g,b" text. */
public class ColorHelper {

    public static Color convertColorFromArbitraryString(String inColor) {
        if (inColor == null || inColor.trim().isEmpty()) {
            return null;
        }
        String text = inColor.trim();
        if (text.startsWith("#") && text.length() == 7) {
            int rgb = Integer.parseInt(text.substring(1), 16);
            return new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
        }
        String[] parts = text.split(",");
        if (parts.length == 3) {
            return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        return null;
    }
}
