/*
 * Parses a small CSS subset into CssStyle records and merges them. parseSelectors splits a sheet
 * into rules, runs parseStyle on each declaration block, and files the resulting style under its
 * element names and class names; merge then lays a more specific style over a base one. Sentinels
 * mark a property as unset: Integer.MIN_VALUE for positions, -1 for sizes and font size, 0 for
 * colours and null for strings, and merge copies only properties holding a set value. A malformed
 * declaration is skipped on its own, so one bad value does not abort the rest of its block.
 */
package com.zalnolia.bankps_bj;

import java.util.HashMap;
import java.util.Vector;

final class CssStyle {
    /**
     * Threshold used by merge: a width, height or border width must be greater than this to count
     * as set.
     */
    static int FLAG_UNSET = 0;
    static int FLAG_SET = 1;

    /**
     * Slots of the per-side borderWidths and borderColors arrays.
     */
    static int BORDER_LEFT = 0;
    static int BORDER_TOP = 1;
    static int BORDER_RIGHT = 2;
    static int BORDER_BOTTOM = 3;

    /**
     * Indexes into the Vector that parseSelectors returns: the element rules, then the class rules.
     */
    static final int tagIndex = 0;
    static final int classIndex = 1;

    /**
     * Every property starts at its unset sentinel; borderWidths and borderColors stay null until a
     * per-side border declaration creates them.
     */
    CssStyle() {
        top = left = bottom = right = Integer.MIN_VALUE;
        width = height = -1;
        backgroundImage = fontFamily = fontWeight = textAlign = display = null;
        color = backgroundColor = borderColor = 0;
        fontSize = borderWidth = -1;
    }

    int color;
    int backgroundColor;
    String backgroundImage;
    int borderWidth;
    int borderWidths[];
    int borderColor;
    int borderColors[];
    /** Set in code only (e.g. "solid" for the phone field); style sheets do not read it. */
    String borderStyle;
    int fontSize;
    String fontFamily;
    String fontWeight;
    String textAlign;
    String display;
    int top, left, bottom, right;
    int width, height;

    /**
     * Carries over only colour, border width and colour (with the per-side arrays), font size and
     * font family; every other field keeps the constructor's unset value. The arrays are shared by
     * reference, so writing one side in either style changes both. Null in gives null out.
     */
    public static final CssStyle copy(CssStyle source) {
        if (source == null) {
            return null;
        } else {
            CssStyle style = new CssStyle();
            style.color = source.color;
            style.borderWidth = source.borderWidth;
            style.borderColor = source.borderColor;
            style.borderWidths = source.borderWidths;
            style.borderColors = source.borderColors;
            style.fontSize = source.fontSize;
            style.fontFamily = source.fontFamily;

            return style;
        }
    }

    /**
     * Takes def's value wherever def has one set, otherwise keeps what copy carried from base.
     * With one argument null the other is returned as it is, not copied. Example: base fontSize 20
     * and color 0xFF000000, def fontSize -1 and color 0xFFFF0000, give fontSize 20 and color
     * 0xFFFF0000.
     */
    static final CssStyle merge(CssStyle base, CssStyle def) {
        // Check null
        if (base == null && def == null) {
            return null;
        } else if (base == null || def == null) {
            if (base != null) {
                // def is always null on this branch, so this returns base.
                return def == null ? base : null;
            } else {
                return def;
            }
        }

        // Merge
        CssStyle merge = copy(base);
        if (def.fontSize != -1) {
            merge.fontSize = def.fontSize;
        }

        if (def.fontFamily != null) {
            merge.fontFamily = def.fontFamily;
        }

        if (def.fontWeight != null) {
            merge.fontWeight = def.fontWeight;
        }

        if (def.textAlign != null) {
            merge.textAlign = def.textAlign;
        }

        if (def.color != 0) {
            merge.color = def.color;
        }

        if (def.backgroundColor != 0) {
            merge.backgroundColor = def.backgroundColor;
        }

        if (def.top != Integer.MIN_VALUE) {
            merge.top = def.top;
        }

        if (def.bottom != Integer.MIN_VALUE) {
            merge.bottom = def.bottom;
        }

        if (def.left != Integer.MIN_VALUE) {
            merge.left = def.left;
        }

        if (def.right != Integer.MIN_VALUE) {
            merge.right = def.right;
        }

        // A width of 0 is treated as unset, the same as -1.
        if (def.width > CssStyle.FLAG_UNSET) {
            merge.width = def.width;
        }

        if (def.height > CssStyle.FLAG_UNSET) {
            merge.height = def.height;
        }

        if (def.backgroundImage != null) {
            merge.backgroundImage = def.backgroundImage;
        }

        if (def.borderColor != 0) {
            merge.borderColor = def.borderColor;
        }

        if (def.borderWidth > CssStyle.FLAG_UNSET) {
            merge.borderWidth = def.borderWidth;
        }

        if (def.borderColors != null) {
            merge.borderColors = def.borderColors;
        }

        if (def.borderWidths != null) {
            merge.borderWidths = def.borderWidths;
        }

        if (def.display != null) {
            merge.display = def.display;
        }

        return merge;
    }

    /**
     * Splits on '}' into rules and each rule on '{' into selector list and body; a rule without
     * exactly two parts, or whose body yields no style, is dropped. Each comma-separated selector
     * is trimmed and filed in byName, or, with its leading dot removed, in byClass. Selectors of
     * one rule share one CssStyle object, and a later rule for the same selector replaces the
     * earlier one instead of merging. Example: "p, .note{color:#336699}" maps both "p" and "note"
     * to one style with color 0xFF336699.
     */
    static final Vector parseSelectors(String string) {
        if (string == null || string.trim().equals("")) {
            return null;
        }

        // The element map goes in first and the class map second, matching tagIndex and
        // classIndex.
        Vector v = new Vector(2);
        HashMap byName = new HashMap(), byClass = new HashMap();
        v.add(byName);
        v.add(byClass);

        String items[] = AppUtils.splitString(string, "}");
        if (items != null) {
            for (String item : items) {
                String itemPart[] = AppUtils.splitString(item, "{");
                if (itemPart.length != 2) {
                    continue;
                }

                String selectors[] = AppUtils.splitString(itemPart[0], ",");
                if (selectors == null) {
                    continue;
                }

                CssStyle style = parseStyle(itemPart[1]);
                if (style == null) {
                    continue;
                }

                for (int i = 0, len = selectors.length; i < len; i++) {
                    selectors[i] = selectors[i].trim();

                    // Class selector
                    if (selectors[i].startsWith(".")) {
                        selectors[i] = selectors[i].substring(1);
                        byClass.put(selectors[i], style);
                    } else {
                        byName.put(selectors[i], style);
                    }
                }
            }

            return v;
        }

        // Reached when splitString returns null for the whole sheet; blank input already returned
        // null above.
        return null;
    }

    /**
     * Writes one side's colour; a missing array or out-of-range side throws and is ignored.
     */
    private static void setBorderColor(CssStyle style, int i, int bl) {
        try {
            style.borderColors[bl] = i;
        } catch (Exception e) {
        }
    }

    /**
     * Splits the body on ';' and each declaration at its first ':'; keys match case-insensitively
     * and unknown keys are ignored. Lengths lose their last two characters as a unit, so "12px"
     * becomes 12; width, height and font-size then go through AppUtils.scaleDimension, while left,
     * top, right and bottom do not. Any exception inside one declaration skips only that one, and
     * a non-blank body with no usable declaration still returns a style with every field unset.
     */
    private static final CssStyle parseStyle(String styleContent) {
        if (styleContent == null || styleContent.trim().equals("")) {
            return null;
        }

        String items[] = AppUtils.splitString(styleContent, ";");
        if (items == null) {
            return null;
        }

        CssStyle style = new CssStyle();

        for (int i = 0, count = items.length; i < count; i++) {
            int index = items[i].indexOf(':');
            if (index == -1) {
                continue;
            }

            String key = null, value = null;
            try {
                key = items[i].substring(0, index).trim();
                value = items[i].substring(index + 1).trim();
            } catch (Exception e) {
                continue;
            }

            if (key == null || key.equals("")) {
                continue;
            }

            try {
                if (key.equalsIgnoreCase("width")) {
                    int iv = AppUtils.scaleDimension(Integer.parseInt(value
                            .substring(0, value.length() - 2)));
                    style.width = iv;
                } else if (key.equalsIgnoreCase("height")) {
                    int iv = AppUtils.scaleDimension(Integer.parseInt(value
                            .substring(0, value.length() - 2)));
                    style.height = iv;
                } else if (key.equalsIgnoreCase("background-color")) {
                    int iv = Integer.parseInt(normalizeColor(value), 16);
                    // Forcing full alpha makes a parsed colour never 0, so merge does not mistake
                    // it for unset: "#336699" becomes 0xFF336699.
                    iv |= 0xFF000000;
                    style.backgroundColor = iv;
                } else if (key.equalsIgnoreCase("background-image")) {
                    // Drops four leading characters and the last one: "url(bg.png)" gives
                    // "bg.png".
                    String iv = value.substring(4, value.length() - 1);
                    style.backgroundImage = iv;
                } else if (key.equalsIgnoreCase("color")) {
                    int iv = Integer.parseInt(normalizeColor(value), 16);
                    iv |= 0xFF000000;
                    style.color = iv;
                } else if (key.equalsIgnoreCase("border")) {
                    // border sets the single width and colour; parseBorder returns null unless
                    // some token follows the colour, and then nothing is set.
                    int[] iva = parseBorder(value);
                    if (iva != null && iva.length == 2) {
                        style.borderWidth = iva[0];
                        style.borderColor = iva[1];
                    }
                } else if (key.equalsIgnoreCase("border-left")) {
                    int[] iva = parseBorder(value);
                    if (iva != null && iva.length == 2) {
                        // Both side arrays are created on first use, so untouched sides keep width
                        // -1 and colour 0.
                        ensureBorderWidths(style);
                        setBorderWidth(style, iva[0], BORDER_LEFT);
                        ensureBorderColors(style);
                        setBorderColor(style, iva[1], BORDER_LEFT);
                    }
                } else if (key.equalsIgnoreCase("border-top")) {
                    int[] iva = parseBorder(value);
                    if (iva != null && iva.length == 2) {
                        ensureBorderWidths(style);
                        setBorderWidth(style, iva[0], BORDER_TOP);
                        ensureBorderColors(style);
                        setBorderColor(style, iva[1], BORDER_TOP);
                    }
                } else if (key.equalsIgnoreCase("border-right")) {
                    int[] iva = parseBorder(value);
                    if (iva != null && iva.length == 2) {
                        ensureBorderWidths(style);
                        setBorderWidth(style, iva[0], BORDER_RIGHT);
                        ensureBorderColors(style);
                        setBorderColor(style, iva[1], BORDER_RIGHT);
                    }
                } else if (key.equalsIgnoreCase("border-bottom")) {
                    int[] iva = parseBorder(value);
                    if (iva != null && iva.length == 2) {
                        ensureBorderWidths(style);
                        setBorderWidth(style, iva[0], BORDER_BOTTOM);
                        ensureBorderColors(style);
                        setBorderColor(style, iva[1], BORDER_BOTTOM);
                    }
                } else if (key.equalsIgnoreCase("font-family")) {
                    String iv = value;
                    style.fontFamily = iv;
                } else if (key.equalsIgnoreCase("font-size")) {
                    int iv = AppUtils.scaleDimension(Integer.parseInt(value
                            .substring(0, value.length() - 2)));
                    style.fontSize = iv;
                } else if (key.equalsIgnoreCase("font-weight")) {
                    String iv = value;
                    style.fontWeight = iv;
                } else if (key.equalsIgnoreCase("text-align")) {
                    String iv = value;
                    style.textAlign = iv;
                } else if (key.equalsIgnoreCase("display")) {
                    String iv = value;
                    style.display = iv;
                } else if (key.equalsIgnoreCase("left")) {
                    // Positions keep the raw number, without the scaling applied to sizes.
                    int iv = Integer.parseInt(value.substring(0,
                            value.length() - 2));
                    style.left = iv;
                } else if (key.equalsIgnoreCase("top")) {
                    int iv = Integer.parseInt(value.substring(0,
                            value.length() - 2));
                    style.top = iv;
                } else if (key.equalsIgnoreCase("right")) {
                    int iv = Integer.parseInt(value.substring(0,
                            value.length() - 2));
                    style.right = iv;
                } else if (key.equalsIgnoreCase("bottom")) {
                    int iv = Integer.parseInt(value.substring(0,
                            value.length() - 2));
                    style.bottom = iv;
                }
            } catch (Exception e) {
            }
        }

        return style;
    }

    /**
     * Colour slots start at 0, which reads as unset like the single borderColor.
     */
    private static void ensureBorderColors(CssStyle s) {
        if (s.borderColors == null) {
            s.borderColors = new int[4];
        }
    }

    /**
     * Writes one side's width; a missing array or out-of-range side throws and is ignored.
     */
    private static void setBorderWidth(CssStyle s, int i, int bl) {
        try {
            s.borderWidths[bl] = i;
        } catch (Exception e) {
        }
    }

    /**
     * Each side starts at -1, so only sides named by a declaration carry a width.
     */
    private static void ensureBorderWidths(CssStyle s) {
        if (s.borderWidths == null) {
            s.borderWidths = new int[4];
            s.borderWidths[BORDER_LEFT] = -1;
            s.borderWidths[BORDER_TOP] = -1;
            s.borderWidths[BORDER_RIGHT] = -1;
            s.borderWidths[BORDER_BOTTOM] = -1;
        }
    }

    /**
     * Reads "width colour rest": the width is the text before the first space minus its last two
     * characters, and the colour is the next space-delimited token. "1px #cccccc solid" gives {1,
     * 0xFFCCCCCC}; "1px #cccccc" has no space after the colour and gives null. The width is not
     * scaled, and a non-numeric width or colour throws NumberFormatException up to parseStyle,
     * which drops the declaration.
     */
    private static int[] parseBorder(String borderContent) {
        int[] borderPart = null;
        int index = borderContent.indexOf(' ');
        if (index != -1) { // width color
            int iv = Integer.parseInt(borderContent.substring(0, index - 2));
            index++;
            String colorPart = borderContent.substring(index).trim();
            index = colorPart.indexOf(' ');
            if (index != -1) {
                int i = Integer.parseInt(normalizeColor(colorPart.substring(0,
                        index)), 16);
                i |= 0xFF000000;
                borderPart = new int[]{iv, i};
            }
        }
        return borderPart;
    }

    /**
     * Drops a leading '#' and keeps only the last six characters, so "#ff336699" yields "336699"
     * and the leading pair is lost; shorter strings pass through unchanged.
     */
    private static final String normalizeColor(String string) {
        if (string.startsWith("#")) {
            string = string.substring(1);
        }

        if (string.length() > 6) {
            int i = string.length();
            string = string.substring(i - 6, i);
        }

        return string;
    }
}
