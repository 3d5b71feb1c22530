/*
 * Static helpers and shared static state used across the app's views: screen scaling, bitmap
 * loading and reshaping, text measuring and wrapping, entity, URL and query-string coding, date
 * strings, a self-contained gzip inflater, and form-state refresh and persistence.
 * initScreenMetrics fills screenWidth, screenHeight, scaleFactor, heightScale and fontScale, which
 * getDefaultTextSize, scaleDimension and getCheckRadius read later, so it has to run first for
 * them to give scaled values. gunzip drives readBits, decodeSymbol, buildHuffmanTable and
 * readCodeLengths through the static cursor fields inPos, bitBuffer and bitCount, which it resets
 * at its start, so two decodes must not overlap. parsePage runs a page through decodeHtmlEntities
 * and replaceAmpersand before handing it to the shared PageXmlHandler and posting a refresh to
 * AppConfig.rootView, while saveCheckedItems and parseParamMap write and read the same key/value
 * string format.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public final class AppUtils
{
    /**
     * When set, showLogoutDialog shows the LP_EXIT_MSG_CMCC text, except for an LPLoginView
     * context, which always gets LP_EXIT_MSG.
     */
    static boolean isLogoutPrompt;

    static boolean layoutFlag;

    /**
     * Filled by initCachedBitmap from the progindr drawable; it keeps its previous value, null at
     * first, when loading throws.
     */
    static Bitmap cachedBitmap;

    /**
     * Text scale set by initScreenMetrics; getDefaultTextSize multiplies 14 by it. It is assigned
     * only when the screen width isn't 320 pixels, and is 0 before that.
     */
    public static float fontScale;

    /**
     * Screen height divided by 480, set by initScreenMetrics; getCheckRadius scales 45 by it and
     * falls back to 45 while it is 0.
     */
    static float heightScale;

    /**
     * Display density copied by initScreenMetrics, only on screens that are not 320 pixels wide.
     */
    static float densityScale;

    static float widthScale;

    public static boolean displayFlag;

    public static boolean modeFlag;

    static boolean startupFlag = false;

    /** Read position in the compressed input. */
    static int inPos = 0;

    /** Byte currently being consumed bit by bit. */
    static int bitBuffer = 0;

    /** Number of bits of {@link #bitBuffer} already consumed. */
    static int bitCount = 0;

    /**
     * Display size in pixels, filled by initScreenMetrics; both stay 0 until it runs.
     */
    public static int screenWidth = 0;

    public static int screenHeight = 0;

    /**
     * toLegacyColor changes colors only while this is above 2.
     */
    static int sdkLevel = 256;

    /**
     * Same value parseColor returns for a name containing "gray".
     */
    static int grayColor = -8355712;

    /**
     * Smaller of the width/320 and height/480 ratios from initScreenMetrics; it stays 1 on a
     * 320-pixel-wide screen, and scaleDimension multiplies by it.
     */
    static float scaleFactor = 1.0F;

    public static boolean enabledFlag = true;

    public static boolean checkFlag = false;

    public static boolean syncFlag = false;

    public static boolean cacheFlag = false;

    public static boolean activeFlag = true;

    public static boolean lockFlag = false;

    public static boolean busyFlag = false;

    /** Set for handsets that mishandle compressed replies: no Accept-Encoding is sent. */
    static boolean isFlagB;

    /** One-shot: the next query result returns to the view instead of opening the home page. */
    static boolean isFlagJ;

    /** Clears the task queue when the user confirms leaving the app. */
    static boolean isFlagT;

    /** While set, the floating "running in the background" bar stays hidden. */
    static boolean isFlagV;

    /** The QR web view is shown. */
    static boolean isFlagW;

    /** The login page's new-phone banner has been built. */
    static boolean isFlagX;

    /** The share activity is shown. */
    static boolean isFlagY;

    /** The bottom bar only reports the network state and offers the SMS service. */
    static boolean isOfflineMode;

    /** The last radio touched is the switch-user option. */
    static boolean isSwitchUser;

    /** One-shot: a "next" link opens its URL on the next draw. */
    static boolean autoOpenPending;

    /** Raised while a link's URL is being opened. */
    static boolean linkActionActive;

    /** A link's content has been loaded into the detail view. */
    static boolean linkContentLoaded;

    /** The detail views act for a logged-in user (message code 4, logout dialog on back). */
    static boolean loginMode;

    /** A detail page is being handled; cleared when the user goes back. */
    static boolean pageBusy;

    /** Selects the "no branch" subtitle, shown once; set again when the user goes back in login mode. */
    static boolean showNoBranch;

    /** Alert dialogs get the friendly title instead of the error title. */
    static boolean useFriendlyTitle;

    /**
     * Measured by ellipsize to reserve room for the "..." suffix it appends.
     */
    private static final char[] ELLIPSIS = {'.', '.', '.'};

    /** Reads {@code n} bits, least significant first. */
    private static int readBits(byte[] in, int n)
    {
        // shift counts the bits value already holds. Bits left in bitBuffer from the previous call
        // come first: bitCount of its 8 bits are used, so 8 - bitCount remain and become the low
        // bits of value.
        int shift = 0;
        int value;
        if (bitCount != 0)
        {
            shift = 8 - bitCount;
            value = bitBuffer >> bitCount;
        }
        else
        {
            value = 0;
        }
        // Whole bytes are fetched until at least n bits are held, each placed above the bits
        // collected so far. With bitCount 5 and n 6, value starts with 3 leftover bits, one byte
        // is read and shifted left by 3, giving 11 bits of which 6 are kept.
        for (; shift < n; shift += 8)
        {
            bitBuffer = in[inPos++] & 0xff;
            value |= bitBuffer << shift;
        }
        // The new bitCount is the number of bits used from the last fetched byte, which stays in
        // bitBuffer: (5 + 6) & 7 = 3, so the next read starts at bit 3 of that byte.
        bitCount = (bitCount + n) & 7;
        // -1 >>> (32 - n) is a mask of n low one bits, 63 for n 6, cutting off the extra bits of
        // the last byte; callers here pass n from 1 to 16.
        return (-1 >>> (32 - n)) & value;
    }

    /** Walks the Huffman tree bit by bit until a leaf (negative entry) is reached. */
    private static int decodeSymbol(byte[] in, int[] huftree)
    {
        // The walk starts at root entry 0. Inner entries are non-negative and hold the bit-0 child
        // index in the high half and the bit-1 child in the low half; leaves carry the sign bit,
        // which ends the loop.
        int node = huftree[0];
        while (node >= 0)
        {
            // A new byte is loaded only when the previous one is used up; bits are taken from the
            // low end one at a time, the same order readBits uses, so calls to both can be mixed
            // on one stream.
            if (bitCount == 0)
            {
                bitBuffer = in[inPos++] & 0xff;
            }
            if ((bitBuffer & (1 << bitCount)) == 0)
            {
                node = huftree[node >> 16];
            }
            else
            {
                node = huftree[node & 0xffff];
            }
            bitCount = (bitCount + 1) & 7;
        }
        // Clearing the sign flag leaves the symbol number that buildHuffmanTable stored in the
        // leaf.
        return node & 0xffff;
    }

    /**
     * Extra bits read after each deflate length code, indexed by code minus 257: indexes 8 to 11
     * take 1 bit and each following group of four takes one more, up to 5 bits; the rest,
     * including index 28 for length 258, take none.
     */
    private static final int lengthExtraBits[] = new int[29];

    static
    {
        lengthExtraBits[8] = lengthExtraBits[9] = lengthExtraBits[10] = lengthExtraBits[11] = 1;
        lengthExtraBits[12] = lengthExtraBits[13] = lengthExtraBits[14] = lengthExtraBits[15] = 2;
        lengthExtraBits[16] = lengthExtraBits[17] = lengthExtraBits[18] = lengthExtraBits[19] = 3;
        lengthExtraBits[20] = lengthExtraBits[21] = lengthExtraBits[22] = lengthExtraBits[23] = 4;
        lengthExtraBits[24] = lengthExtraBits[25] = lengthExtraBits[26] = lengthExtraBits[27] = 5;
    }

    /**
     * Smallest match length per length code, indexed by code minus 257; code 266 has base 13 and
     * one extra bit, so it stands for 13 or 14.
     */
    private static final int lengthBase[] =
            {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195,
                    227, 258};

    /**
     * Extra bits per distance code: codes 0 to 3 take none, and from code 4 each pair takes one
     * bit more than the pair before, up to 13 bits for codes 28 and 29.
     */
    private static final int distExtraBits[] = new int[30];

    static
    {
        distExtraBits[4] = distExtraBits[5] = 1;
        distExtraBits[6] = distExtraBits[7] = 2;
        distExtraBits[8] = distExtraBits[9] = 3;
        distExtraBits[10] = distExtraBits[11] = 4;
        distExtraBits[12] = distExtraBits[13] = 5;
        distExtraBits[14] = distExtraBits[15] = 6;
        distExtraBits[16] = distExtraBits[17] = 7;
        distExtraBits[18] = distExtraBits[19] = 8;
        distExtraBits[20] = distExtraBits[21] = 9;
        distExtraBits[22] = distExtraBits[23] = 10;
        distExtraBits[24] = distExtraBits[25] = 11;
        distExtraBits[26] = distExtraBits[27] = 12;
        distExtraBits[28] = distExtraBits[29] = 13;
    }

    /**
     * Smallest distance per distance code; code 6 has base 9 and 2 extra bits, covering distances
     * 9 to 12.
     */
    private static final int distBase[] =
            {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073,
                    4097, 6145, 8193, 12289, 16385, 24577};

    public static double getTextHeight(Paint paint)
    {
        // Android reports ascent as a negative offset, so descent minus ascent is the full glyph
        // height; it is rounded up to whole pixels.
        Paint.FontMetrics fm = paint.getFontMetrics();
        double height = Math.ceil(fm.descent - fm.ascent);
        return height;
    }

    /**
     * For a pixel with any non-zero alpha byte, keeps the RGB bits and subtracts 0x60000000, which
     * leaves the alpha byte at 0xA0: 0xFF123456 becomes 0xA0123456. Pixels whose alpha is 0 pass
     * through unchanged, as do all pixels while sdkLevel is 2 or less.
     */
    static int toLegacyColor(int value)
    {
        if (AppUtils.sdkLevel > 2)
        {
            int psave = value & 0xff000000;
            if (psave != 0)
            {
                return (value & 0xffffff) - 0x60000000;
            }
            else
            {
                return value;
            }
        }
        else
        {
            return value;
        }
    }

    /**
     * Order in which a dynamic deflate block lists the 3-bit lengths of the code-length alphabet:
     * the i-th value read belongs to symbol codeLengthOrder[i]. Index 3 is left at 0, so the
     * sequence reads 16, 17, 18, 0, 8, 7 and so on.
     */
    private static final int codeLengthOrder[] = new int[19];

    static
    {
        codeLengthOrder[0] = 16;
        codeLengthOrder[1] = 17;
        codeLengthOrder[2] = 18;
        codeLengthOrder[4] = 8;
        codeLengthOrder[5] = 7;
        codeLengthOrder[6] = 9;
        codeLengthOrder[7] = 6;
        codeLengthOrder[8] = 10;
        codeLengthOrder[9] = 5;
        codeLengthOrder[10] = 11;
        codeLengthOrder[11] = 4;
        codeLengthOrder[12] = 12;
        codeLengthOrder[13] = 3;
        codeLengthOrder[14] = 13;
        codeLengthOrder[15] = 2;
        codeLengthOrder[16] = 14;
        codeLengthOrder[17] = 1;
        codeLengthOrder[18] = 15;
    }

    /**
     * Month runs 1 to 12; any other value gives 0. February follows the Gregorian leap rule: a
     * year divisible by 400, or by 4 but not by 100, gets 29, while one divisible by 100 but not
     * 400 gets 28.
     */
    private static int daysInMonth(int year, int month)
    {
        int days;
        switch (month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                days = (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            default:
                days = 0;
                break;
        }
        return days;
    }

    /**
     * Builds a Huffman decoding tree from code lengths. Inner nodes hold the
     * child for bit 0 in the high and for bit 1 in the low 16 bits; leaves
     * have the sign bit set and carry the symbol.
     */
    private static int[] buildHuffmanTable(byte[] codes)
    {
        // Counts the symbols of each code length; lengths must lie in 0 to 16 to index the 17
        // counters.
        int[] bl_count = new int[17];
        for (int i = 0; i < codes.length; i++)
        {
            bl_count[codes[i]]++;
        }

        // Length 0 means the symbol has no code, so its count must not shift the first codes of
        // the real lengths.
        bl_count[0] = 0;

        int[] next_code = new int[17];
        int code = 0;

        // Canonical code assignment: the first code of each length is the previous first code plus
        // the count of the previous length, shifted left one. Lengths {2, 1, 3, 3} give
        // next_code[1] = 0, next_code[2] = 2 and next_code[3] = 6, so symbol 1 gets 0, symbol 0
        // gets 10, and symbols 2 and 3 get 110 and 111.
        for (int bits = 1; bits <= 16; bits++)
        {
            code = (code + bl_count[bits - 1]) << 1;
            next_code[bits] = code;
        }

        // Entry 0 is the root; pointer hands out the next free entry each time a code path needs a
        // new node.
        int[] table = new int[((codes.length - 1) << 1) + 16];
        int pointer = 1;

        for (int i = 0; i < codes.length; i++)
        {
            int tcode;
            if ((tcode = codes[i]) == 0)
                continue;
            int treeAdr = 0;
            // Post-incrementing makes symbols of equal length take consecutive codes in symbol
            // order.
            int _code = next_code[tcode]++;
            tcode--;
            // The code is walked from its most significant bit down, the order decodeSymbol reads
            // it in. A stored child index of 0 means the child doesn't exist yet; this can't clash
            // with a real child because entry 0 is the root.
            for (; tcode >= 0; tcode--)
            {
                int child;
                if ((_code & (1 << tcode)) == 0)
                {
                    child = table[treeAdr] >> 16;
                    if (child == 0)
                    {
                        table[treeAdr] |= pointer << 16;
                        child = pointer++;
                    }
                }
                else
                {
                    child = table[treeAdr] & 0xffff;
                    if (child == 0)
                    {
                        table[treeAdr] |= pointer;
                        child = pointer++;
                    }
                }
                treeAdr = child;
            }
            // The last node on the path becomes a leaf: the sign bit marks it for decodeSymbol and
            // the low bits hold the symbol.
            table[treeAdr] = Integer.MIN_VALUE | i;
        }
        return table;
    }

    /**
     * Returns the index where the line that begins at start should end so it fits maxWidth, or -1
     * when text or paint is null, and stores in result[3] where the visible text starts after any
     * skipped leading whitespace. skipLeading skips tabs, and also spaces when skipSpaces is set.
     */
    static final int findLineBreak(char[] text, int start, Paint paint, int maxWidth, int[] result,
                                   boolean skipLeading, boolean skipSpaces, boolean breakAnywhere)
    {
        if (text != null && paint != null)
        {
            int lineWidth = 0;
            int pos;
            if (skipLeading)
            {
                if (skipSpaces)
                {
                    for (pos = start; pos < text.length && (text[pos] == ' ' || text[pos] == '\t'); pos++)
                    {
                    }
                }
                else
                {
                    for (pos = start; pos < text.length && text[pos] == '\t'; pos++)
                    {
                    }
                }
            }
            else
            {
                pos = start;
            }
            result[3] = pos;
            // lastBreak is the index just after the latest space, tab, dot or slash, the preferred
            // cut; it starts at start, meaning no break seen yet.
            int lastBreak = start;
            for (; pos < text.length; pos++)
            {
                switch (text[pos])
                {
                    case '\t':
                    case ' ':
                    case '.':
                    case '/':
                        lastBreak = pos + 1;
                        break;
                    case '\n':
                        // The newline is overwritten with a space in the caller's array before its
                        // index is returned, so a later call starting there doesn't stop on it
                        // again.
                        text[pos] = ' ';
                        return pos;
                    default:
                        break;
                }
                // Each character is measured alone and the running sum truncated to int after
                // every addition, so the total can differ slightly from measuring the whole run at
                // once.
                lineWidth = (int) (lineWidth + paint.measureText(String.valueOf(text[pos])));
                // On overflow, breakAnywhere ends the line before the character that overflowed;
                // so does a line with no break character when leading whitespace was skipped;
                // otherwise it ends at lastBreak. With 10-pixel characters, maxWidth 35 and text
                // "ab cd", 'c' brings the width to 40 and the result is 3, just after the space.
                if (lineWidth > maxWidth)
                {
                    if (breakAnywhere)
                    {
                        return pos - 1;
                    }
                    if (lastBreak == start && pos > start && skipLeading)
                    {
                        return pos - 1;
                    }
                    return lastBreak;
                }
            }
            // The rest of the text fits, so the line runs to its end.
            return text.length;
        }
        return -1;
    }

    /**
     * Replaces quot, amp, lt, gt and nbsp entities and numeric entities in one pass into a buffer
     * as long as the input; an unknown entity that ends in ';' is copied through as written.
     */
    public static final String decodeHtmlEntities(final String entityValue)
    {

        String retValue = null;

        // token holds the index of the pending '&', or -1 when none is pending. The output never
        // outgrows the input, because each entity is at least as long as its replacement. The
        // longest replacement is three dots, for the six-character &#133;.
        char[] inChars = entityValue.toCharArray();
        char[] outChars = new char[inChars.length];

        int token = -1;
        int out = 0;
        for (int in = 0; in < inChars.length; in++)
        {
            switch (inChars[in])
            {
                case '&':
                    // flush a previous entity that was never terminated
                    while (token > 0 && token < in)
                    {
                        outChars[out++] = inChars[token++];
                    }
                    // Only the position of the '&' is kept; its characters are written later,
                    // either as a decoded character or copied verbatim.
                    token = in;
                    break;
                case ';':
                {
                    int decodedChar;
                    if (token >= 0)
                    {
                        // A '#' right after '&' makes a numeric entity: the digits up to ';' are
                        // accumulated in decimal, and any non-digit makes the value -1 so the
                        // entity is later copied verbatim. "&#123;" gives 123 and "&#12a;" gives
                        // -1.
                        if (inChars[token + 1] == '#')
                        {
                            int tempDecodedChar = 0;
                            for (int i = token + 2; i < in; i++)
                            {
                                char readChar = inChars[i];
                                if (readChar < '0' || readChar > '9')
                                {
                                    tempDecodedChar = -1;
                                    break;
                                }
                                tempDecodedChar = tempDecodedChar * 10 + (readChar - 48);
                            }
                            decodedChar = tempDecodedChar;
                        }
                        else
                        {
                            // len counts the characters between '&' and ';', so a name must match
                            // exactly. "&ltx;" has len 3 and fails the lt test.
                            int snap = token + 1;
                            int len = in - snap;
                            if (inChars[snap] == 'q' && inChars[snap + 1] == 'u' && inChars[snap + 2] == 'o'
                                    && inChars[snap + 3] == 't' && len == 4)
                            {
                                decodedChar = '\"';
                            }
                            else
                                if (inChars[snap] == 'a' && inChars[snap + 1] == 'm' && inChars[snap + 2] == 'p'
                                        && len == 3)
                                {
                                    decodedChar = '&';
                                }
                                else
                                    if (inChars[snap] == 'l' && inChars[snap + 1] == 't' && len == 2)
                                    {
                                        decodedChar = '<';
                                    }
                                    else
                                        if (inChars[snap] == 'g' && inChars[snap + 1] == 't' && len == 2)
                                        {
                                            decodedChar = '>';
                                        }
                                        else
                                            if (inChars[snap] == 'n' && inChars[snap + 1] == 'b'
                                                    && inChars[snap + 2] == 's' && inChars[snap + 3] == 'p'
                                                    && len == 4)
                                            {
                                                // &nbsp; becomes a plain space.
                                                decodedChar = ' ';
                                            }
                                            else
                                            {
                                                decodedChar = -1;
                                            }
                            // A recognized name writes its character and leaves the switch at
                            // once; an unknown name falls through with -1 to be copied below.
                            if (decodedChar != -1)
                            {
                                outChars[out++] = (char) decodedChar;
                                token = -1;
                                break;
                            }
                        }
                    }
                    else
                    {
                        decodedChar = -1;
                    }
                    // Only numeric entities reach here with a value of 0 or more. An empty "&#;"
                    // gives 0 and, like every number not listed, becomes one space, so "&#65;"
                    // yields a space.
                    if (decodedChar >= 0)
                    {
                        // numeric entities are mapped to a few plain characters
                        switch (decodedChar)
                        {
                            case 123:
                                outChars[out++] = '{';
                                break;
                            case 125:
                                outChars[out++] = '}';
                                break;
                            case 133:
                                for (int i = 0; i < 3; i++)
                                {
                                    outChars[out++] = '.';
                                }
                                break;
                            case 146:
                                outChars[out++] = '\'';
                                break;
                            case 147:
                            case 148:
                                outChars[out++] = '\"';
                                break;
                            case 151:
                                outChars[out++] = '-';
                                break;
                            default:
                                outChars[out++] = ' ';
                        }
                    }
                    else
                        if (token >= 0)
                        {
                            while (token <= in)
                            {
                                outChars[out++] = inChars[token++];
                            }
                        }
                        else
                        {
                            outChars[out++] = inChars[in];
                        }
                    token = -1;
                    break;
                }
                default:
                    if (token < 0)
                    {
                        outChars[out++] = inChars[in];
                        break;
                    }
                    // When the '&' is past index 0 and more than five characters follow it with no
                    // ';', it can't be one of the known names, so it is copied out as text and
                    // plain mode resumes.
                    if (token > 0 && (in - token) > 5)
                    {
                        while (token <= in)
                        {
                            outChars[out++] = inChars[token++];
                        }
                        token = -1;
                    }
                    break;
            }
        }
        retValue = String.valueOf(outChars, 0, out);
        return retValue;

    }

    /**
     * Recolors every pixel with toLegacyColor and builds an RGB_565 copy, a format without an
     * alpha channel. On OutOfMemoryError it requests garbage collection and finalization and tries
     * once more; a second failure propagates to the caller.
     */
    public static final Bitmap toLegacyColorBitmap(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int count = width * height;
        int[] colors = new int[count];
        bitmap.getPixels(colors, 0, width, 0, 0, width, height);
        for (int i = 0; i < count; i++)
        {
            colors[i] = toLegacyColor(colors[i]);
        }
        SoftReference<Bitmap> afterBitSR;
        try
        {
            Bitmap afterBitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.RGB_565);
            afterBitSR = new SoftReference<Bitmap>(afterBitmap);
        }
        catch (OutOfMemoryError error)
        {
            System.gc();
            System.runFinalization();
            Bitmap afterBitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.RGB_565);
            afterBitSR = new SoftReference<Bitmap>(afterBitmap);
        }
        return (Bitmap) afterBitSR.get();
    }

    /**
     * Decodes the lp_dzjt drawable as ARGB_8888 through AppConfig.rootView's resources, so the
     * root view must be set first.
     */
    static Bitmap loadDzjtBitmap()
    {
        new Paint();
        Bitmap bitmap = loadArgbBitmap(AppConfig.rootView.getResources(), R.drawable.lp_dzjt);
        SoftReference<Bitmap> nsr = new SoftReference<Bitmap>(bitmap);
        return (Bitmap) nsr.get();
    }

    /**
     * Decodes the raw resource with the RGB_565 preference of loadStreamBitmap.
     */
    public static Bitmap loadRawBitmap(Activity activity, int redId)
    {
        Bitmap widgetBitmap = null;
        widgetBitmap = loadStreamBitmap(activity, redId);
        return widgetBitmap;

    }

    /**
     * Same decoding as loadArgbBitmap: ARGB_8888 with purgeable options.
     */
    public static Bitmap loadResBitmap(Resources res, int drawableID)
    {
        return loadArgbBitmap(res, drawableID);
    }

    /** Widens a bitmap: copies it, stretches its last column, then mirrors it at the right end. */
    static Bitmap mirrorBitmap(Bitmap bmp, int newWidth)
    {
        int orgWidth = bmp.getWidth();
        int orgHeight = bmp.getHeight();
        int orgLineColorNum = orgWidth * orgHeight;
        int newLineColorNum = newWidth * orgHeight;
        int[] lineColors = new int[orgLineColorNum];
        int[] mirroredColors = new int[newLineColorNum];
        bmp.getPixels(lineColors, 0, orgWidth, 0, 0, orgWidth, orgHeight);

        // Each output row holds orgWidth copied pixels, then the last pixel repeated up to
        // middleWidth, then the row reversed. That fills newWidth exactly only when newWidth is at
        // least twice orgWidth: orgWidth 10 and newWidth 30 give 10 copied, 10 repeated and 10
        // mirrored pixels.
        final int middleWidth = newWidth - orgWidth;

        int orgLineStart = 0;
        int mirroredPos = 0;
        for (int i = 0; i < orgHeight; i++)
        {
            if (i > 0)
            {
                orgLineStart = i * orgWidth;
            }
            for (int j = 0; j < orgWidth; j++)
            {
                mirroredColors[mirroredPos++] = lineColors[orgLineStart++];
            }
            // The copy loop left orgLineStart one past the row, so it steps back to the row's last
            // pixel, the one the stretch repeats.
            orgLineStart--;
            for (int j = orgWidth; j < middleWidth; j++)
            {
                mirroredColors[mirroredPos++] = lineColors[orgLineStart];
            }
            // The tail reads backward from the last pixel, so each row ends with the original
            // first pixel.
            for (int j = middleWidth; j < newWidth; j++)
            {
                mirroredColors[mirroredPos++] = lineColors[orgLineStart--];
            }
        }
        SoftReference<Bitmap> mirroredBitmapSR;
        try
        {
            bmp = Bitmap.createBitmap(mirroredColors, newWidth, orgHeight, Bitmap.Config.ARGB_8888);
            mirroredBitmapSR = new SoftReference<Bitmap>(bmp);
        }
        catch (OutOfMemoryError error)
        {
            System.gc();
            System.runFinalization();
            // The retry uses ARGB_4444, half the bytes per pixel of ARGB_8888, at the cost of
            // color depth.
            bmp = Bitmap.createBitmap(mirroredColors, newWidth, orgHeight, Bitmap.Config.ARGB_4444);
            mirroredBitmapSR = new SoftReference<Bitmap>(bmp);
        }

        return (Bitmap) mirroredBitmapSR.get();
    }

    /** Scales a bitmap; mode 0 stretches to the size, mode 1 keeps the ratio and covers it. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight, int mode)
    {
        Matrix matrix = new Matrix();
        float orgWidth = bitmap.getWidth();
        float orgHeight = bitmap.getHeight();
        float width = newWidth;
        float height = newHeight;
        Bitmap scaled;
        try
        {
            // Mode 0 scales each axis separately to the exact size; a mode other than 0 or 1
            // leaves the matrix as identity, giving a same-size copy.
            if (mode == 0)
            {
                matrix.postScale(width / orgWidth, height / orgHeight);
            }
            else
                if (mode == 1)
                {
                    // Mode 1 uses the larger of the two ratios on both axes, so the result covers
                    // the target and keeps its shape: 100x50 into 200x200 uses 4 and gives
                    // 400x200.
                    matrix.postScale(Math.max(width / orgWidth, height / orgHeight),
                                     Math.max(width / orgWidth, height / orgHeight));
                }
            // Bitmaps with zero width or height skip createBitmap and are returned as given.
            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
            {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            scaled = (Bitmap) new SoftReference<Bitmap>(bitmap).get();
        }
        catch (Exception e)
        {
            // If scaling throws an Exception, the original bitmap is returned unscaled.
            scaled = bitmap;
        }
        return scaled;
    }

    /**
     * Finds the R.drawable field whose name equals name through reflection and loads that resource
     * id with ImageHelper.loadBitmap; returns null when no field matches or reading it fails.
     */
    static Bitmap loadDrawableByName(String name, BaseView context)
    {
        Class class_t = R.drawable.class;
        Field[] fields = class_t.getDeclaredFields();
        for (int i = 0, len = fields.length; i < len; i++)
        {
            String sname = fields[i].getName();
            if (sname.equals(name))
            {
                try
                {
                    boolean is = fields[i].isAccessible();
                    fields[i].setAccessible(true);
                    // For a static field the argument to get is ignored, so passing the name
                    // string has no effect.
                    Object value = fields[i].get(sname);
                    fields[i].setAccessible(is);
                    // The int field value is read through its string form.
                    int resId = Integer.parseInt(value.toString());
                    Bitmap bitmap = ImageHelper.loadBitmap(context.getResources(), resId);
                    SoftReference<Bitmap> bitmapSR = new SoftReference<Bitmap>(bitmap);
                    return (Bitmap) bitmapSR.get();
                }
                catch (IllegalArgumentException e)
                {
                }
                catch (IllegalAccessException e)
                {
                }
            }
        }
        return null;
    }

    /**
     * Appends two spaces and a weekday string to message, a date written yyyy-MM-dd or yyyyMMdd.
     * Dashes are removed, the first four digits are the year, the next two the month and the rest
     * the day.
     */
    public static String appendWeekday(BaseView context, String message)
    {
        String strDay = null;
        String date = message.replace("-", "");
        Calendar cal = null;
        try
        {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6));
            // The calendar is created only after all three numbers parse, so bad input leaves cal
            // null; its weekday is computed in the GMT+8 zone.
            cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
        }
        catch (Exception e)
        {
        }
        String mixString = message.concat("  ");
        if (cal != null)
        {
            // Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the
            // resource strings in order.
            switch (cal.get(Calendar.DAY_OF_WEEK))
            {
                case 1:
                    strDay = context.getString(R.string.FETCH_SUNDAY);
                    break;
                case 2:
                    strDay = context.getString(R.string.FETCH_MONDAY);
                    break;
                case 3:
                    strDay = context.getString(R.string.FETCH_TUESDAY);
                    break;
                case 4:
                    strDay = context.getString(R.string.FETCH_WEDNESDAY);
                    break;
                case 5:
                    strDay = context.getString(R.string.FETCH_THURSDAY);
                    break;
                case 6:
                    strDay = context.getString(R.string.FETCH_FRIDAY);
                    break;
                case 7:
                    strDay = context.getString(R.string.FETCH_SATURDAY);
                    break;
                default:
                    strDay = null;
                    break;
            }
        }
        return mixString.concat(strDay);
    }

    public static final String ellipsize(String text, Paint paint, int width)
    {
        // Null becomes "" and text that already fits is returned unchanged; otherwise characters
        // are kept while they and the "..." fit together.
        if (text == null)
            text = "";
        else
            if (paint.measureText(text) > width)
            {
                char[] textChars = text.toCharArray();
                int ellipsisWidth = (int) paint.measureText(ELLIPSIS, 0, ELLIPSIS.length);
                int widthUsed = 0;
                int end;
                for (end = 0; end < textChars.length; end++)
                {
                    // a line break always cuts the text
                    if (textChars[end] == '\n')
                        break;
                    widthUsed += paint.measureText(String.valueOf(textChars[end]));
                    // Widths are summed per character; the scan continues while the kept
                    // characters plus the ellipsis fit.
                    if (widthUsed + ellipsisWidth <= width)
                    {
                        continue;
                    }
                    // At the first character that leaves no room for the ellipsis, the rest after
                    // it is measured; if the text fits without the ellipsis, end becomes -1 and
                    // nothing is cut. With width 50, 10-pixel characters and a 15-pixel ellipsis,
                    // the fourth character reaches 55, so end is 3 and the result is three
                    // characters plus "...".
                    int remain = (int) paint.measureText(textChars, end + 1, textChars.length - end - 1);
                    if (widthUsed + remain <= width)
                    {
                        end = -1;
                    }
                    break;
                }
                // A scan that reached the end never had to cut.
                if (end >= textChars.length)
                    end = -1;
                if (end != -1)
                    text = text.substring(0, end) + "...";
                return text;
            }
        return text;
    }

    /**
     * Returns the text between the first nameString at or after offset and the next lastChar; null
     * when nameString or lastChar is missing or the value would be empty. ("x=\"a\"", "x=\"", 0,
     * '"') gives "a".
     */
    static String substringBetween(String source, String nameString, int offset, char lastChar)
    {
        String elementValue = null;
        int searchValueIndex = source.indexOf(nameString, offset);
        if (searchValueIndex >= 0)
        {
            int startIndex = searchValueIndex + nameString.length();
            searchValueIndex = source.indexOf(lastChar, startIndex);
            if (searchValueIndex > startIndex)
            {
                elementValue = source.substring(startIndex, searchValueIndex);
            }
        }
        return elementValue;
    }

    /**
     * Appends name=value& with the value passed through urlEncode; a null query counts as empty,
     * and a null name or value adds nothing. ("a=1&", "b", "x y") gives "a=1&b=x%20y&".
     */
    public static String appendQueryParam(String query, String name, String value)
    {
        String result;
        if (query == null)
        {
            result = "";
        }
        else
        {
            result = query;
        }
        return name != null && value != null ? result + name + "=" + urlEncode(value) + "&" : result;
    }

    /** Replaces "&" by "***###" when {@code encode} is set, the other way round otherwise, and trims. */
    static String replaceAmpersand(String source, boolean encode)
    {
        // Null and empty strings are returned as they are, without trimming.
        if (source != null && !source.equalsIgnoreCase(""))
        {
            String[] from = {"&"};
            String[] to = {"***###"};
            if (!encode)
            {
                // Decoding swaps the arrays so "***###" is turned back into "&".
                String[] swap = from;
                from = to;
                to = swap;
            }
            for (int i = 0, len = from.length; i < len; i++)
            {
                source = source.replace(from[i], to[i]);
            }
            source = source.trim();
            return source;
        }
        return source;
    }

    /**
     * Puts each name=value pair that ends in '&' into queryString, so text after the last '&' is
     * ignored and input is expected in the form appendQueryParam builds. A repeated name keeps its
     * last value; a pair without '=' makes substring throw.
     */
    private static Hashtable<String, Object> parseQueryInto(Hashtable<String, Object> queryString, String str)
    {
        while (str.indexOf("&") != -1)
        {
            String query = str.substring(0, str.indexOf("&"));
            int index = query.indexOf("=");
            queryString.put(query.substring(0, index), query.substring(index + 1));
            str = str.substring(str.indexOf("&") + 1);
        }
        return queryString;
    }

    /**
     * Appends month/day-hour:minute in the default time zone with no zero padding, in the form
     * "3/7-9:5".
     */
    public static void appendShortDateTime(long time, StringBuffer buffer)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // Calendar.MONTH counts from 0, hence the +1.
        buffer.append(cal.get(Calendar.MONTH) + 1);
        buffer.append("/");
        buffer.append(cal.get(Calendar.DAY_OF_MONTH));
        buffer.append("-");
        buffer.append(cal.get(Calendar.HOUR_OF_DAY));
        buffer.append(":");
        buffer.append(cal.get(Calendar.MINUTE));
    }

    /**
     * Reads the display size and derives scale factors against a 320x480 baseline.
     */
    static void initScreenMetrics(Activity activity)
    {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // A 480x800 screen gives 1.5 across and about 1.667 down.
        float sX = dm.widthPixels / 320.0F;
        float sY = dm.heightPixels / 480.0F;
        widthScale = sY;
        // heightScale drives getCheckRadius.
        heightScale = sY;
        // On a 320-pixel-wide screen scaleFactor stays 1 and densityScale and fontScale are not
        // assigned.
        if (dm.widthPixels != 320)
        {
            // The smaller ratio is used so scaled sizes fit in both directions: 1.5 for 480x800.
            scaleFactor = Math.min(sX, sY);
            // Screens at least 480 wide and 700 high also set AppConfig.useSsl.
            if (dm.heightPixels >= 700)
            {
                if (dm.widthPixels >= 480)
                {
                    AppConfig.useSsl = true;
                }
            }
            densityScale = dm.density;
            fontScale = 1;
            // Each screen class has a target scaledDensity (0.75, 1, 1.5, 2), and fontScale is
            // target over actual, so 480x800 with scaledDensity 2 gives 0.75. Past 600 wide,
            // exactly 3 gives 1.15, more than 3 gives density / 3, so 3.5 gives about 1.167, and
            // less keeps 1.
            float densityDPI = dm.scaledDensity;
            logLongText("dm.scaledDensity：===" + dm.scaledDensity);
            if (screenWidth <= 240 && screenHeight <= 320)
            {
                if (densityDPI != 0.75f)
                {
                    fontScale = 0.75f / densityDPI;
                }

            }
            else
                if (screenWidth <= 320 && screenHeight <= 500)
                {
                    if (densityDPI != 1)
                    {
                        fontScale = 1f / densityDPI;
                    }
                }
                else
                    if (screenWidth <= 480 && screenHeight <= 900)
                    {
                        if (densityDPI != 1.5f)
                        {
                            fontScale = 1.5f / densityDPI;
                        }
                    }
                    else
                        if (screenWidth <= 600)
                        {
                            if (densityDPI != 2)
                            {
                                fontScale = 2 / densityDPI;
                            }
                        }
                        else
                        {
                            if (densityDPI == 3)
                            {
                                fontScale = 1.15f;
                            }
                            else
                                if (densityDPI > 3)
                                {
                                    fontScale = densityDPI / 3;
                                }
                        }
        }
    }

    /**
     * Copies a width by height region starting at src_x, src_y to offset_x, offset_y; the source
     * and target rectangles are the same size, so nothing is scaled.
     */
    public static void drawBitmapPart(Canvas canvas, Bitmap bitmap, int src_x, int src_y, int width, int height,
                                      int offset_x, int offset_y)
    {
        Rect src = new Rect(src_x, src_y, src_x + width, src_y + height);
        Rect dst = new Rect(offset_x, offset_y, offset_x + width, offset_y + height);
        canvas.drawBitmap(bitmap, src, dst, new Paint());
    }

    /**
     * Has each child re-apply its style through applyView: in a LinearLayout only StyledView
     * children, in a RelativeLayout every child, which must then be a StyledView for the cast;
     * other views are left alone.
     */
    public static void refreshChildViews(View view)
    {
        if (view instanceof LinearLayout)
        {
            LinearLayout layout = (LinearLayout) view;
            int size = layout.getChildCount();
            View child = null;
            for (int i = 0; i < size; i++)
            {
                child = layout.getChildAt(i);
                if (child instanceof StyledView)
                {
                    StyledView entity = (StyledView) child;
                    entity.applyView((View) entity);
                }
            }
        }
        else
            if (view instanceof RelativeLayout)
            {
                RelativeLayout layoutContent = (RelativeLayout) view;

                int size = layoutContent.getChildCount();
                for (int i = 0; i < size; i++)
                {
                    StyledView entity = ((StyledView) layoutContent.getChildAt(i));
                    entity.applyView((View) entity);
                }
            }
    }

    /**
     * Matches the view's tag text case-insensitively against each list: an enable match sets
     * enabled to hasInput, a disable match to the opposite, a show match makes it visible exactly
     * when hasInput holds, and a hide match does the reverse. A view without a tag is skipped.
     */
    static void applyViewState(View view, boolean hasInput, String[] enableValues, String[] disableValues,
                               String[] showValues, String[] hideValues)
    {
        if (view == null || view.getTag() == null)
        {
            return;
        }
        String value = view.getTag().toString();
        if (enableValues != null)
        {

            for (int i = 0, len = enableValues.length; i < len; i++)
            {
                if (null != enableValues[i] && enableValues[i].equalsIgnoreCase(value))
                {
                    view.setEnabled(hasInput);
                }
            }
        }
        if (disableValues != null)
        {
            for (int i = 0, len = disableValues.length; i < len; i++)
            {
                if (null != disableValues[i] && disableValues[i].equalsIgnoreCase(value))
                {
                    view.setEnabled(!hasInput);
                }
            }
        }

        if (showValues != null || hideValues != null)
        {
            if (showValues != null)
            {
                for (int i = 0, len = showValues.length; i < len; i++)
                {
                    if (null != showValues[i] && showValues[i].equalsIgnoreCase(value))
                    {
                        // When the view is the only child of an LPRowPanel or ScrollLayout, that
                        // parent takes the same visibility, so an empty row isn't left on screen.
                        ViewGroup vg = (ViewGroup) view.getParent();
                        if (vg != null && (vg instanceof LPRowPanel || vg instanceof ScrollLayout)
                                && vg.getChildCount() == 1)
                        {
                            vg.setVisibility(hasInput ? View.VISIBLE : View.GONE);
                        }
                        view.setVisibility(hasInput ? View.VISIBLE : View.GONE);
                        // A matched EditField is made focusable in touch mode whether it is being
                        // shown or hidden.
                        if (view instanceof EditField)
                        {
                            if (!view.isFocusableInTouchMode())
                            {
                                view.setFocusableInTouchMode(true);
                            }
                        }
                        // isShown also depends on every ancestor, so applySelection runs only when
                        // the spinner's on-screen state ended up as hasInput asks.
                        if (view.isShown() == hasInput)
                        {
                            if (view instanceof SpinnerField)
                            {
                                ((SpinnerField) view).applySelection();
                            }
                        }
                    }
                }

            }
            if (hideValues != null)
            {
                for (int i = 0, len = hideValues.length; i < len; i++)
                {
                    if (null != hideValues[i] && hideValues[i].equalsIgnoreCase(value))
                    {
                        ViewGroup vg = (ViewGroup) view.getParent();
                        if (vg != null && (vg instanceof LPRowPanel || vg instanceof ScrollLayout)
                                && vg.getChildCount() == 1)
                        {
                            vg.setVisibility(hasInput ? View.GONE : View.VISIBLE);
                        }
                        view.setVisibility(hasInput ? View.GONE : View.VISIBLE);
                        // For the hide list the test is reversed: applySelection runs when isShown
                        // differs from hasInput.
                        if (view.isShown() != hasInput)
                        {
                            if (view instanceof SpinnerField)
                            {
                                ((SpinnerField) view).applySelection();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Stops the floating window service and asks the user to confirm leaving; confirming runs
     * ExitDialogListener2 for the context and cancelling does nothing.
     */
    static void showLogoutDialog(BaseView context)
    {
        AppUtils.stopFloatingWindow();
        int messageId;
        if (AppUtils.isLogoutPrompt)
        {
            messageId = R.string.LP_EXIT_MSG_CMCC;
        }
        else
        {
            messageId = R.string.LP_EXIT_MSG;
        }
        if ((context instanceof LPLoginView))
        {
            messageId = R.string.LP_EXIT_MSG;
        }
        new BaseView();
        // The open popup of the bottom menu bar is closed first.
        if (BOCDetailView.menuController != null && BOCDetailView.menuController.popupWindow != null)
        {
            BOCDetailView.menuController.popupWindow.dismiss();
        }
        // The dialog is cancelable, so the back key dismisses it without running either listener.
        new AlertDialog.Builder(context).setTitle("\u63d0\u793a").setMessage(messageId).setCancelable(true)
        .setPositiveButton("\u786e\u5b9a", new ExitDialogListener2(context))
        .setNegativeButton("\u53d6\u6d88", new NoOpClickListener2()).show();
    }

    /**
     * Writes the date as year-MM-dd with month and day padded to two digits, so (yyyy, 3, 7) gives
     * "yyyy-03-07", and hands it to the view.
     */
    public static void applyDate(BaseView context, StyledView v, int year, int month, int day)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        sb.append('-');
        if (month < 10)
        {
            sb.append('0');
        }
        sb.append(month);
        sb.append('-');
        if (day < 10)
        {
            sb.append('0');
        }
        sb.append(day);
        String date = sb.toString();
        // A BallButtonView gets the text through its row's label and sets LPElevator.initialized; a
        // CalendarView gets it through label and sets dirty.
        if (v instanceof BallButtonView)
        {
            BallButtonView button = (BallButtonView) v;
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH) + 1;
            int curDay = cal.get(Calendar.DAY_OF_MONTH);
            // The cached label is updated and redrawn unless year, month and day are each no later
            // than today's, with the day strictly earlier; the three fields are compared one by
            // one, not as a whole date.
            if (!(year <= curYear && month <= curMonth && day < curDay))
            {
                BallButtonView.cachedLabel = date;
                button.invalidate();
            }
            button.parent.label = date;
            LPElevator.initialized = true;
            button.handleAction(context);
        }
        else
            if (v instanceof CalendarView)
            {
                CalendarView calendar = (CalendarView) v;
                CalendarView.dirty = true;
                calendar.label = date;
                calendar.dispatchTo(context);
            }
    }

    public static void shiftDate(BaseView context, StyledView v, String table, int shift)
    {
        try
        {
            // pageText must be "y-m-d" with two dashes; padding is optional.
            int year = Integer.parseInt(BallButtonView.pageText.substring(0,
                                                                   BallButtonView.pageText.indexOf('-')));
            int month = Integer.parseInt(BallButtonView.pageText.substring(BallButtonView.pageText.indexOf('-')
                                                                    + 1,
                                                                    BallButtonView.pageText.indexOf('-',
                                                                                             BallButtonView.pageText.indexOf('-')
                                                                                             + 1)));
            int day = Integer.parseInt(BallButtonView.pageText.substring(BallButtonView.pageText.indexOf('-',
                                                                                           BallButtonView.pageText.indexOf('-')
                                                                                           + 1)
                                                                  + 1))
                      + shift;
            // The shift is added to the day and rolled over by one month at most, which suits
            // shifts of -1 and +1. Day 0 moves to the last day of the previous month, or to day 31
            // of month 12 of the previous year from month 1; a day past the month's length moves
            // to day 1 of the next month.
            if (day <= 0)
            {
                month = month - 1;
                if (month <= 0)
                {
                    month = 12;
                    year = year - 1;
                    day = 31;
                }
                else
                {
                    day = daysInMonth(year, month);
                }
            }
            else
                if (day > daysInMonth(year, month))
                {
                    day = 1;
                    month = month + 1;
                    if (month > 12)
                    {
                        month = 1;
                        year = year + 1;
                    }
                }
            if (table != null)
            {
                // Stepping back in a "future" table to a moment before now shows a message and
                // applies nothing; searchCal keeps the current time of day, so today's date still
                // passes.
                if (shift == -1 && table.equals("future"))
                {
                    Calendar nowCal = Calendar.getInstance();
                    Calendar searchCal = Calendar.getInstance();
                    searchCal.set(year, month - 1, day);
                    if (searchCal.compareTo(nowCal) < 0)
                    {
                        BaseView.appState.showMessage(context,
                                  "\u4e0d\u80fd\u9009\u62e9\u5f53\u5929\u4ee5\u524d\u65e5\u671f", false);
                        return;
                    }
                }
            }
            applyDate(context, v, year, month, day);
        }
        catch (NumberFormatException e)
        {
            // A non-numeric part of pageText is logged and no date is applied.
            AppUtils.logLongText("parseInt fail!!!" + e);
        }
    }

    private static void syncCheckItem(BaseView context, RadioButtonField r, Vector childViews)
    {
        int count = childViews.size();
        // Only a checked radio with a targetTag acts. The first EditField whose tag matches,
        // case-insensitively, is used, and then the method returns. trueSave "yes" stores the
        // trimmed value under keyPrefix + targetUrl + the field's value; any other value removes it.
        if ((r.targetTag != null) && (r.isChecked()))
        {
            for (int j = 0; j < count; j++)
            {
                Object o1 = childViews.elementAt(j);
                if (o1 instanceof EmptyLayoutItem)
                {
                    continue;
                }
                View editView = (View) o1;
                if (editView instanceof EditField)
                {
                    EditField e1 = (EditField) editView;
                    if ((r.targetTag.equalsIgnoreCase(e1.getTag().toString())))
                    {
                        ImageSpec spec = context.findViewRuleFor(e1);
                        if (r.trueSave.equalsIgnoreCase("yes"))
                        {
                            if (AppState.savedProperties != null && spec.keyPrefix != null && spec.targetUrl != null
                                    && e1.value != null)
                            {
                                AppState.savedProperties.put(spec.keyPrefix + spec.targetUrl + e1.value,
                                                             e1.getText2().trim());
                            }
                        }
                        else
                        {
                            if (AppState.savedProperties != null && spec.keyPrefix != null && spec.targetUrl != null
                                    && e1.value != null)
                            {
                                String rememberKey = spec.keyPrefix + spec.targetUrl + e1.value;
                                if (AppState.savedProperties.containsKey(rememberKey))
                                {
                                    AppState.savedProperties.remove(rememberKey);
                                }
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Brings each radio's saved property up to date through syncCheckItem, then writes all of
     * AppState.savedProperties to propertyDb under "SAVEPROPERTY_DB" as key, encodedKeyA, value,
     * encodedKeyB repeated, the format parseParamMap reads back.
     */
    public static void saveCheckedItems(BaseView context, Vector childViews)
    {
        int size = childViews.size();
        for (int i = 0; i < size; i++)
        {
            Object o = childViews.elementAt(i);
            if (o instanceof EmptyLayoutItem)
            {
                continue;
            }
            View v = (View) o;
            if (v instanceof ContainerView)
            {
                ContainerView group = (ContainerView) v;
                int count = group.getChildCount();
                for (int j = 0; j < count; j++)
                {
                    // Every child of a ContainerView is treated as a RadioButtonField.
                    RadioButtonField r = (RadioButtonField) group.getChildAt(j);
                    syncCheckItem(context, r, childViews);
                }

            }
            else
                if (v instanceof RadioButtonField)
                {
                    RadioButtonField r = (RadioButtonField) v;
                    syncCheckItem(context, r, childViews);
                }
        }
        if (AppState.savedProperties.size() > 0)
        {
            Iterator iter = AppState.savedProperties.entrySet().iterator();
            StringBuffer sBuffer = new StringBuffer();
            if (iter != null)
            {
                while (iter.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = entry.getKey().toString();
                    String val = entry.getValue().toString();
                    // Pairs with an empty key or value are left out of the stored string.
                    if (key.equals("") || val.equals(""))
                    {
                        continue;
                    }
                    sBuffer.append(key);
                    sBuffer.append(AppConfig.encodedKeyA);
                    sBuffer.append(val);
                    sBuffer.append(AppConfig.encodedKeyB);
                }
                BaseView.appState.screenData.propertyDb.writeString("SAVEPROPERTY_DB",
                                        sBuffer.toString());
            }

        }
        else
        {
            // An empty map stores "", replacing what was saved before.
            BaseView.appState.screenData.propertyDb.writeString("SAVEPROPERTY_DB",
                                    "");
        }
    }

    /**
     * Posts a ViewUpdateTask to the UI thread, where view state is changed; when all four lists
     * are null nothing is posted.
     */
    static void applyViewStateOnUi(BaseView context, boolean hasInput, String[] enableValues,
                                   String[] disableValues, String[] showValues, String[] hideValues)
    {
        if (enableValues != null || disableValues != null || showValues != null || hideValues != null)
        {
            context.runOnUiThread(new ViewUpdateTask(context, hasInput, enableValues, disableValues, showValues,
                                                    hideValues));
        }
    }

    /**
     * Shows one of three messages depending on which session fields are present; without a display
     * name nothing is shown.
     */
    public static void showReservationInfo(AppState state, BaseView activity)
    {
        String userName = state.session.displayName;
        String lastloginDate = state.session.lastLogin;
        String orgText = "\u60a8\u7684\u9884\u7559\u4fe1\u606f\uff1a" + state.session.custMessage;
        String otherText = state.session.extraInfo;
        String thisLoginDate = state.session.loginTimes;
        if ((userName != null && userName.length() > 0) && (lastloginDate != null && !lastloginDate.equals("")))
        {
            int nameWidth = 35;
            // The name is centered in 35 columns counting each character as two: a 3-character
            // name gets (35 - 6) / 2 = 14 leading spaces, and names of 17 characters or more get
            // none.
            int distance = (nameWidth - userName.length() * 2) / 2;
            String preLen = "";
            for (int i = 0; i < distance; i++)
            {
                preLen += " ";
            }
            otherText = "\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4\uff1a" + lastloginDate + " ";
            orgText = preLen + userName + "\n" + otherText + "\n" + orgText;
            state.showMessage(activity, orgText, false);
        }
        else
            if ((userName != null && userName.length() > 0) && (lastloginDate != null && lastloginDate.equals(""))
                    && (thisLoginDate != null))
            {
                // An empty lastLogin with a known loginTimes shows the current login time instead.
                otherText = "\u672c\u6b21\u767b\u5f55\u65f6\u95f4\uff1a" + thisLoginDate;
                orgText = userName + "\n" + otherText + "\n";
                state.showMessage(activity, orgText, false);
            }
            else
                if ((userName != null && userName.length() > 0))
                {
                    // Otherwise only the name is shown.
                    orgText = userName;
                    state.showMessage(activity, orgText, false);
                }
    }

    /**
     * Strings go through logLongText, byte arrays print one byte per line with its index, and
     * anything else through println.
     */
    public static void printObject(Object body)
    {
        if (body instanceof String)
        {
            logLongText((String) body);
        }
        else
            if (body instanceof byte[])
            {

                byte[] byteValue = (byte[]) body;
                if (byteValue != null)
                    for (int i = 0; i < byteValue.length; i++)
                    {
                        System.out.print("[" + i + "] : \t");
                        System.out.println(byteValue[i]);
                    }
            }
            else
            {
                System.out.println(body);
            }
    }

    /**
     * Appends each piece before an occurrence of matcher, then the remainder: "a,,b" split on ","
     * gives "a", "", "b", and a string without matcher gives itself.
     */
    private static void splitInto(String source, String matcher, Vector<String> out)
    {
        int searchValueIndex = source.indexOf(matcher);
        while (searchValueIndex != -1)
        {
            out.addElement(source.substring(0, source.indexOf(matcher)));
            source = source.substring(source.indexOf(matcher) + matcher.length());
            searchValueIndex = source.indexOf(matcher);
        }

        out.addElement(source);
    }

    /** Inflates gzip data with a built-in deflate decoder. */
    static byte[] gunzip(byte[] in) throws IOException
    {
        // A gzip stream starts with bytes 31 and 139, which is -117 as a signed byte, and needs at
        // least a 10-byte header plus an 8-byte trailer, hence 18.
        if (in.length < 18 || in[0] != 31 || in[1] != -117)
        {
            throw new IOException("压缩数据格式错误!");
        }

        // Compression method 8 is deflate, the only one gzip defines.
        if (in[2] != 8)
        {
            throw new IOException("压缩数据方法错误!");
        }

        try
        {
            // Optional header parts are skipped in the order gzip lays them out: extra field, file
            // name, comment, header CRC.
            byte flg = in[3];
            inPos = 10;
            bitCount = 0;
            bitBuffer = 0;
            if ((flg & 4) != 0)
            {
                // With bitCount 0 this reads the two-byte little-endian length of the extra field,
                // and inPos then skips that many bytes.
                inPos += readBits(in, 16);
            }
            if ((flg & 8) != 0)
            {
                // The file name and the comment each end with a zero byte.
                while (in[inPos++] != 0)
                {
                }
            }
            if ((flg & 16) != 0)
            {
                while (in[inPos++] != 0)
                {
                }
            }
            if ((flg & 2) != 0)
            {
                inPos += 2;
            }
            // bufferInt keeps where the deflate data starts while the trailer is read.
            int bufferInt = inPos;
            // the uncompressed size is stored in the last four bytes
            inPos = in.length - 4;
            // The trailer's last four bytes hold the size little-endian, read as two 16-bit
            // halves; a size of 2^31 or more turns negative and is rejected below.
            int size = readBits(in, 16) | readBits(in, 16) << 16;
            // deflate yields at most 258 bytes per code bit
            if (size < 0 || size > (long) in.length * 258L * 8L)
            {
                throw new IOException("压缩数据格式错误!");
            }
            // The output is allocated once at the trailer's size. Writes past it throw
            // IndexOutOfBoundsException, which the outer catch turns into an IOException.
            byte output[] = new byte[size];
            inPos = bufferInt;
            int outPos = 0;
            bitCount = 0;
            bitBuffer = 0;
            for (boolean end = false; !end;)
            {
                // Each block starts with a last-block flag bit and a 2-bit type: 0 stored, 1 fixed
                // codes, 2 dynamic codes.
                end = readBits(in, 1) != 0;
                int type = readBits(in, 2);
                if (type == 0)
                {
                    // A stored block starts on a byte boundary, so the unused bits of the current
                    // byte are dropped; LEN follows and the two NLEN bytes are stepped over.
                    bitCount = 0;
                    int len = readBits(in, 16);
                    inPos += 2;
                    if (len > in.length - inPos || len > output.length - outPos)
                    {
                        throw new IOException("不能正确解压数据.");
                    }
                    System.arraycopy(in, inPos, output, outPos, len);
                    inPos += len;
                    outPos += len;
                    continue;
                }
                byte[] bd;
                byte[] blc;
                if (type == 1)
                {
                    // Fixed code lengths: 8 bits for symbols 0 to 143 and 280 to 287, 9 for 144 to
                    // 255, 7 for 256 to 279, and 5 for each of the 32 distance codes.
                    blc = new byte[288];
                    for (int i = 0; i < blc.length; i++)
                    {
                        if (i < 144 || i > 279)
                        {
                            blc[i] = 8;
                        }
                        else
                            if (i < 256)
                            {
                                blc[i] = 9;
                            }
                            else
                            {
                                blc[i] = 7;
                            }
                    }
                    bd = new byte[32];
                    for (int i = 0; i < bd.length; i++)
                    {
                        bd[i] = 5;
                    }

                }
                else
                    if (type == 2)
                    {
                        // A dynamic block gives the counts of literal/length codes (257 plus 5
                        // bits), distance codes (1 plus 5 bits) and code-length codes (4 plus 4
                        // bits); code lengths not listed stay 0.
                        int hlit = readBits(in, 5) + 257;
                        int hdist = readBits(in, 5) + 1;
                        int hclen = readBits(in, 4) + 4;
                        byte[] bl = new byte[19];
                        for (int i = 0; i < hclen; i++)
                        {
                            bl[codeLengthOrder[i]] = (byte) readBits(in, 3);
                        }

                        int table[] = buildHuffmanTable(bl);
                        // Both length lists are decoded with the same code-length table, first the
                        // literal/length list, then the distance list.
                        blc = readCodeLengths(in, table, hlit);
                        bd = readCodeLengths(in, table, hdist);
                    }
                    else
                    {
                        throw new IOException("不能正确解压数据.");
                    }
                int dtable[] = buildHuffmanTable(bd);
                int ltable[] = buildHuffmanTable(blc);
                int sym;
                do
                {
                    sym = decodeSymbol(in, ltable);
                    // Symbols below 256 are literal bytes, 256 ends the block, and 257 to 285
                    // start a back-reference.
                    if (sym < 256)
                    {
                        output[outPos] = (byte) sym;
                        outPos++;
                    }
                    else
                        if (sym > 256)
                        {
                            // Code 266 becomes index 9: base 13 plus one extra bit gives a length
                            // of 13 or 14.
                            sym -= 257;
                            int len = lengthBase[sym];
                            if (lengthExtraBits[sym] > 0)
                            {
                                len += readBits(in, lengthExtraBits[sym]);
                            }
                            sym = decodeSymbol(in, dtable);
                            int dist = distBase[sym];
                            if (distExtraBits[sym] > 0)
                            {
                                dist += readBits(in, distExtraBits[sym]);
                            }
                            // A back-reference may not reach before the start of the output or run
                            // past its end.
                            if (dist > outPos || len > output.length - outPos)
                            {
                                throw new IOException("不能正确解压数据.");
                            }
                            // System.arraycopy copies as if through a temporary array, so one
                            // overlapping copy wouldn't repeat freshly written bytes; copying in
                            // chunks of dist does. Distance 1 and length 5 write the last byte
                            // five times.
                            for (; dist < len; len -= dist)
                            {
                                System.arraycopy(output, outPos - dist, output, outPos, dist);
                                outPos += dist;
                            }

                            System.arraycopy(output, outPos - dist, output, outPos, len);
                            outPos += len;
                        }
                } while (sym != 256);
            }

            return output;
        }
        catch (IndexOutOfBoundsException e)
        {
            // Truncated or malformed input that reads past any array ends up here and is reported
            // as an IOException.
            throw new IOException("不能正确解压数据.");
        }
    }

    /**
     * Decodes entries code lengths with the code-length alphabet: 0 to 15 is a length and becomes
     * the one 16 repeats 3 to 6 times; 17 writes 3 to 10 zeros and 18 writes 11 to 138.
     */
    private static byte[] readCodeLengths(byte[] in, int[] ltree, int entries)
    {
        byte[] codeLengths = new byte[entries];
        byte latest = 0;
        for (int i = 0; i < entries;)
        {
            int rep, value;
            value = decodeSymbol(in, ltree);
            if (value < 16)
            {
                latest = (byte) value;
                rep = 1;
            }
            else
                if (value == 16)
                {
                    rep = 3 + readBits(in, 2);
                    value = latest;
                }
                else
                    if (value == 17)
                    {
                        rep = 3 + readBits(in, 3);
                        latest = 0;
                        value = 0;
                    }
                    else
                        {
                            rep = 11 + readBits(in, 7);
                            latest = 0;
                            value = 0;
                        }

            // A run longer than the entries left overruns codeLengths; gunzip catches that as an
            // IndexOutOfBoundsException.
            for (int j = 0; j < rep; j++)
            {
                codeLengths[i++] = (byte) value;
            }

        }

        return codeLengths;
    }

    /**
     * Joins the non-null arrays in argument order; null arguments are skipped, no arguments at all
     * give null, and only nulls give an empty array.
     */
    public static byte[] concatBytes(byte[]... args) throws IOException
    {
        if (args.length == 0)
        {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (byte[] bt : args)
        {
            if (bt != null)
                baos.write(bt);
        }
        try
        {
            baos.flush();
        }
        catch (Exception re)
        {
        }
        byte[] retValue = baos.toByteArray();
        try
        {
            baos.close();
        }
        catch (Exception re)
        {
        }
        return retValue;
    }

    /**
     * Splits source into lines no wider than widthlimit, starting a new line at each '\n'. A null
     * source or paint or a non-positive limit gives null, and "" gives one empty line.
     */
    static String[] wrapText(String source, Paint paint, int widthlimit, String whereToBreak)
    {
        String[] retValue = null;
        try
        {
            if (source == null || paint == null || widthlimit <= 0)
            {
                return null;
            }
            if (source.equals(""))
            {
                retValue = new String[]
                        {
                                ""
                        };
                return retValue;
            }
            int index;
            Vector<String> subsections = new Vector<String>();
            boolean isTooBig;
            while (!source.equals(""))
            {
                isTooBig = false;
                index = source.indexOf("\n");
                if (index == -1)
                {
                    index = source.length();
                    if (paint.measureText(source) > widthlimit)
                    {
                        isTooBig = true;
                    }
                }
                if (index > 0 && (paint.measureText(source.substring(0, index)) > widthlimit))
                {
                    isTooBig = true;
                }
                if (isTooBig)
                {
                    // The cut moves back one character at a time until the prefix fits.
                    while (paint.measureText(source.substring(0, index)) > widthlimit)
                    {
                        index = index - 1;
                    }
                    // With break characters given, the cut moves back to just after the nearest
                    // one, keeping it at the end of the line; if none is found the hard cut stays.
                    // "aaa bbb" with room for five characters and " " gives "aaa " and "bbb".
                    // whereToBreak must be non-null whenever a line is too wide.
                    if (!whereToBreak.equals(""))
                    {
                        int curIndex = index;
                        do
                        {
                            if (whereToBreak.indexOf(source.charAt(curIndex - 1)) != -1)
                            {
                                index = curIndex;
                                break;
                            }
                            curIndex--;
                        } while (curIndex != 0);
                    }
                }
                subsections.addElement(source.substring(0, index));
                // A '\n' at the cut is consumed; any other character at the cut begins the next
                // line.
                if (index == source.length())
                {
                    source = "";
                }
                else
                    if (source.charAt(index) == '\n')
                    {
                        source = source.substring(index + 1);
                    }
                    else
                    {
                        source = source.substring(index);
                    }
            }
            if (subsections.size() > 0)
            {
                retValue = new String[subsections.size()];
                subsections.copyInto(retValue);
            }
        }
        catch (Exception e)
        {
            // Any exception is logged and null is returned, even if some lines were already
            // collected.
            logLongText("getSubsection:" + e);
        }
        return retValue;
    }

    /**
     * Returns the pieces splitInto produces as an array, or null if it throws, for instance on a
     * null source.
     */
    static String[] splitString(String source, String splitStr)
    {
        String[] retValue = null;
        try
        {
            Vector<String> strings = new Vector<String>(5, 1);
            splitInto(source, splitStr, strings);
            strings.trimToSize();
            retValue = new String[strings.size()];
            strings.copyInto(retValue);
            strings.removeAllElements();
        }
        catch (Exception e)
        {
        }
        return retValue;
    }

    /**
     * Reads the first four bytes as a big-endian int: {0, 0, 1, 2} gives 258; intToBytes does the
     * reverse.
     */
    public static int readBigEndianInt(byte[] b)
    {
        int result = 0;
        for (int i = 0; i < 4; i++)
        {
            result += (b[i + 0] & 0xFF) << (3 - i) * 8;
        }
        return result;
    }

    /**
     * Decodes a raw resource, asking for RGB_565, and closes the stream afterwards, ignoring
     * errors from close.
     */
    private static Bitmap loadStreamBitmap(Activity activity, int resId)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = activity.getResources().openRawResource(resId);
        Bitmap bm = null;
        bm = BitmapFactory.decodeStream(is, null, opts);
        SoftReference<Bitmap> bitmapSR = new SoftReference<Bitmap>(bm);
        try
        {
            is.close();
        }
        catch (Exception re)
        {
        }
        return (Bitmap) bitmapSR.get();
    }

    /**
     * Same decoding as loadResBitmap.
     */
    public static Bitmap loadResBitmapAlt(Resources res, int drawableID)
    {
        return loadArgbBitmap(res, drawableID);
    }

    /**
     * Inserts a dot before the last six digits: 1020304 becomes "1.020304", the reverse of
     * parseVersionCode. A number with fewer than six digits makes insert throw.
     */
    public static final String formatVersion(int verNo)
    {
        StringBuffer sbLogo = new StringBuffer();
        sbLogo.append(verNo);
        sbLogo.insert(sbLogo.length() - 6, '.');
        return sbLogo.toString();
    }

    /**
     * Keeps letters, digits and - _ . ! ~ * ' ( ), and writes every other character as its UTF-8
     * bytes in %xx form with lowercase hex.
     */
    final static String urlEncode(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuffer strBuf = new StringBuffer();
        int length = s.length();
        for (int i = 0; i < length; i++)
        {
            int c = s.charAt(i);
            if ('A' <= c && c <= 'Z')
            {
                strBuf.append((char) c);
            }
            else
                if ('a' <= c && c <= 'z')
                {
                    strBuf.append((char) c);
                }
                else
                    if ('0' <= c && c <= '9')
                    {
                        strBuf.append((char) c);
                    }
                    else
                        if (c == '-' || c == '_' || c == '.' || c == '!' || c == '~' || c == '*' || c == '\'' || c == '('
                                || c == ')')
                        {
                            strBuf.append((char) c);
                        }
                        else
                            if (c < 0x000F)
                            {
                                // Values below 0x0F are padded with a 0, so a tab gives "%09".
                                strBuf.append('%');
                                strBuf.append('0');
                                strBuf.append(Integer.toHexString(c));
                            }
                            else
                                if (c < 0x007F)
                                {
                                    // Other values below 0x7F take one byte: a space gives "%20".
                                    strBuf.append('%');
                                    strBuf.append(Integer.toHexString(c));
                                }
                                else
                                    if (c <= 0x07FF)
                                    {
                                        // Up to 0x7FF two bytes: 0xE9 gives "%c3%a9".
                                        strBuf.append('%');
                                        strBuf.append(Integer.toHexString(0x0C0 | c >> 6));
                                        strBuf.append('%');
                                        strBuf.append(Integer.toHexString(0x080 | c & 0x03F));
                                    }
                                    else
                                    {
                                        // Anything larger takes three bytes from the single char:
                                        // 0x4E2D gives "%e4%b8%ad".
                                        strBuf.append('%');
                                        strBuf.append(Integer.toHexString(0x0E0 | c >> 12));
                                        strBuf.append('%');
                                        strBuf.append(Integer.toHexString(0x080 | c >> 6 & 0x03F));
                                        strBuf.append('%');
                                        strBuf.append(Integer.toHexString(0x080 | c & 0x03F));
                                    }
        }
        return strBuf.toString();
    }

    static void noOp()
    {
        return;
    }

    /**
     * Loads progindr into cachedBitmap; on failure logs under the tag "LPC" and leaves the field
     * as it was.
     */
    static void initCachedBitmap(Activity activity)
    {
        try
        {
            cachedBitmap = ImageHelper.loadBitmap(activity.getResources(), R.drawable.progindr);
        }
        catch (Exception e)
        {
            Log.d("LPC", "LPUtils-init:" + e.toString());
        }
    }

    /**
     * Applies the state of all form widgets: unchecked ones first, then the
     * checked ones, and finally restores remembered spinner selections.
     */
    static void refreshFormStates(BaseView view)
    {
        // size is read once, so addedViews must not change during the three passes.
        int size = view.addedViews.size();
        for (int i = 0; i < size; i++)
        {
            Object o = view.addedViews.elementAt(i);
            // The first pass skips empty items, views not on screen, and StyledViews whose action
            // container is GONE; it applies unchecked radios and checkboxes and unselected spinner
            // items first, so the checked ones applied in the second pass decide the final state.
            if (!(o instanceof EmptyLayoutItem) && (!(o instanceof View) || ((View) o).isShown()))
            {
                if (o instanceof StyledView)
                {
                    BallContainerLayout container = ((StyledView) o).getAction();
                    if (container != null && container.getVisibility() == View.GONE)
                    {
                        continue;
                    }
                }
                View child = (View) o;
                if (child instanceof RadioButtonField)
                {
                    RadioButtonField radio = (RadioButtonField) child;
                    if (!radio.isChecked())
                    {
                        radio.updateOptions(view);
                    }
                }
                else
                    if (child instanceof CheckBoxView)
                    {
                        CheckBoxView box = (CheckBoxView) child;
                        if (!box.isChecked())
                        {
                            box.applyStyle(view);
                        }
                    }
                    else
                        if (child instanceof SpinnerField)
                        {
                            SpinnerField spinner = (SpinnerField) child;
                            if (spinner.items != null)
                            {
                                int count = spinner.items.size();
                                for (int j = 0; j < count; j++)
                                {
                                    SpinnerItem item = (SpinnerItem) spinner.items.elementAt(j);
                                    if (j != spinner.selectedIndex)
                                    {
                                        // Every item except the selected one applies its options
                                        // as not selected.
                                        item.applyOptions(view, false);
                                    }
                                }
                            }
                        }
                        else
                            if (child instanceof ContainerView)
                            {
                                ContainerView group = (ContainerView) child;
                                int count = group.getChildCount();
                                for (int j = 0; j < count; j++)
                                {
                                    RadioButtonField radio = (RadioButtonField) group.getChildAt(j);
                                    if (!radio.isChecked())
                                    {
                                        radio.updateOptions(view);
                                    }
                                }
                            }
            }
        }
        // The second pass doesn't check visibility; it applies checked radios, including those
        // inside ReportTable rows and ContainerView groups, and each spinner's selected option.
        for (int i = 0; i < size; i++)
        {
            Object o = view.addedViews.elementAt(i);
            if (!(o instanceof EmptyLayoutItem))
            {
                View child = (View) o;
                if (child instanceof RadioButtonField)
                {
                    RadioButtonField radio = (RadioButtonField) child;
                    if (radio.isChecked())
                    {
                        radio.updateOptions(view);
                    }
                }
                else
                    if (child instanceof ReportTable)
                    {
                        ReportTable panel = (ReportTable) child;
                        for (int j = 0; j < panel.rows.size(); j++)
                        {
                            ComponentGroup row = (ComponentGroup) panel.rows.elementAt(j);
                            for (int k = 0; k < row.getChildCount(); k++)
                            {
                                View cell = row.getChildView(k);
                                if (cell instanceof RadioButtonField)
                                {
                                    RadioButtonField radio = (RadioButtonField) cell;
                                    if (radio.isChecked())
                                    {
                                        radio.updateOptions(view);
                                    }
                                }
                            }
                        }
                    }
                    else
                        if (child instanceof ContainerView)
                        {
                            ContainerView group = (ContainerView) child;
                            int count = group.getChildCount();
                            for (int j = 0; j < count; j++)
                            {
                                RadioButtonField radio = (RadioButtonField) group.getChildAt(j);
                                if (radio.isChecked())
                                {
                                    radio.updateOptions(view);
                                }
                            }
                        }
                        else
                            if (child instanceof SpinnerField)
                            {
                                SpinnerField spinner = (SpinnerField) child;
                                if (spinner.options != null)
                                {
                                    // Lays out the field's selection first, then applies the item at
                                    // selectedIndex of options as selected, as a tap on the item does.
                                    SpinnerItem item = (SpinnerItem) spinner.options.elementAt(spinner.selectedIndex);
                                    item.owner.applySelection();
                                    item.applyOptions(view, true);
                                    item.postInvalidate();
                                }
                            }
            }
        }
        // The third pass restores a remembered spinner selection from AppState.cache for spinners
        // whose state flag is set.
        for (int i = 0; i < size; i++)
        {
            Object o = view.addedViews.elementAt(i);
            if (!(o instanceof EmptyLayoutItem))
            {
                View child = (View) o;
                if (child instanceof SpinnerField)
                {
                    ImageSpec spec = view.findViewRuleFor(child);
                    SpinnerField spinner = (SpinnerField) child;
                    if (spinner.state)
                    {
                        if (AppState.cache != null && spec != null && spec.keyPrefix != null
                                && spec.targetUrl != null && spinner.hint != null)
                        {
                            // Same key scheme as syncCheckItem: keyPrefix + targetUrl + rememberKey.
                            SpinnerItem saved = (SpinnerItem) AppState.cache.get(
                                    spec.keyPrefix + spec.targetUrl + spinner.hint);
                            if (saved != null)
                            {
                                String value = saved.value;
                                // A spinner with an actionKey is reduced to the saved item
                                // alone. Otherwise the item with the same value is selected; if
                                // several match, the last one stays selected.
                                if (spinner.actionKey != null && !spinner.actionKey.equals(""))
                                {
                                    spinner.clearOptions();
                                    spinner.addItem(saved);
                                    spinner.setLabel(saved.text);
                                }
                                else
                                {
                                    int count = spinner.items.size();
                                    for (int j = 0; j < count; j++)
                                    {
                                        if (value.equals(((SpinnerItem) spinner.items.elementAt(j)).value))
                                        {
                                            spinner.setSelectedIndex(j);
                                            spinner.setLabel(saved.text);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses a page fragment into view: entities are decoded, the text wrapped in body, ampersands
     * escaped, the result fed to the shared PageXmlHandler, and a refresh posted to the root view.
     * Null or blank source does nothing.
     */
    static void parsePage(String source, BaseView view)
    {
        if (source != null && !source.trim().equals(""))
        {
            // stackIndex (list mode) is 1 when the page contains type="list", otherwise 0.
            if (!source.contains("type=\"list\""))
            {
                view.stackIndex = 0;
            }
            else
            {
                view.stackIndex = 1;
            }
            try
            {
                // If decoding throws, parsing goes on with the raw text.
                source = decodeHtmlEntities(source);
            }
            catch (Exception e)
            {
            }
            try
            {
                String xml = "<body>" + source + "</body>";
                logLongText("xml = " + xml);
                // A page that mentions "phone_s/login" sets BaseView.isBusy; any other page clears
                // it.
                if (xml.indexOf("phone_s/login") != -1)
                {
                    BaseView.isBusy = true;
                }
                else
                {
                    BaseView.isBusy = false;
                }
                // replaceAmpersand hides each '&' left after entity decoding, so the XML parser
                // doesn't read it as the start of an entity.
                String parseXml = replaceAmpersand(new String(xml.getBytes("UTF-8")), true);
                logLongText("parsexml = " + parseXml);
                // The handler is created once and reused; initPage binds it to the target view
                // before each parse.
                if (BaseView.appState.pageXmlHandler == null)
                {
                    BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
                }
                BaseView.appState.pageXmlHandler.initPage(view);
                Xml.parse(parseXml, BaseView.appState.pageXmlHandler);
                // In dialog mode a pending dialog is dropped and ClearViewsTask posted; otherwise
                // RefreshViewTask is posted unless the root view is an LPLoginView.
                if (AppConfig.isDialogMode)
                {
                    if (AppConfig.rootView.pendingDialog != null)
                    {
                        AppConfig.rootView.pendingDialog = null;
                        AppConfig.rootView.runOnUiThread(new ClearViewsTask());
                    }
                }
                else
                    if (!(AppConfig.rootView instanceof LPLoginView))
                    {
                        AppConfig.rootView.runOnUiThread(new RefreshViewTask());
                    }
            }
            catch (Exception e)
            {
            }
            // needsRefresh is one-shot: it is cleared and the container redrawn even when parsing
            // threw.
            if (AppConfig.rootView.needsRefresh)
            {
                AppConfig.rootView.needsRefresh = false;
                AppConfig.rootView.mainContainer.postInvalidate();
            }
        }
    }

    static void logDebug(String tag, String message)
    {
        Log.d(tag, message);
    }

    /**
     * 14 scaled by fontScale and truncated: fontScale 0.75 gives 10.
     */
    public static final int getDefaultTextSize()
    {
        return (int) (14.0F * fontScale);
    }

    /**
     * Decodes the background drawable as RGB_565 with purgeable, input-shareable options, closing
     * the stream afterwards.
     */
    public static Bitmap loadBackgroundBitmap(Activity activity)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream is = activity.getResources().openRawResource(R.drawable.background);
        Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
        SoftReference<Bitmap> bitmapSR = new SoftReference<Bitmap>(bm);
        try
        {
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return (Bitmap) bitmapSR.get();
    }

    /**
     * Shared decoder for loadResBitmap, loadResBitmapAlt and loadDzjtBitmap; ARGB_8888 keeps the
     * alpha channel.
     */
    public static Bitmap loadArgbBitmap(Resources resource, int resId)
    {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inInputShareable = true;
        opts.inPurgeable = true;
        SoftReference<Bitmap> bitmapSR;
        InputStream is;
        is = resource.openRawResource(resId);
        bitmapSR = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, opts));
        try
        {
            is.close();
        }
        catch (Exception re)
        {
        }
        bitmap = (Bitmap) bitmapSR.get();
        return bitmap;
    }

    /**
     * Turns each %xx into a byte value and reassembles UTF-8 sequences into chars; '+' is left as
     * is. Every '%' must be followed by two characters.
     */
    final static String urlDecode(String encodedString)
    {
        if (encodedString == null)
        {
            return null;
        }
        StringBuffer decodeString = new StringBuffer();
        int length = encodedString.length();
        int trailerBytes = -1;
        int codePoint = 0;
        for (int i = 0; i < length; i++)
        {
            char ch = encodedString.charAt(i);
            int c;
            switch (ch)
            {
                case '%':
                    {
                        c = encodedString.charAt(++i);
                        // Hex digits are read without validation: letters are counted from 'a' and
                        // the result masked to four bits.
                        int cInt = (Character.isDigit((char) c) ? c - 0x0030 : (Character.toLowerCase((char) c) + 10 - 'a')) & 0x0F;
                        c = encodedString.charAt(++i);
                        int cLow = (Character.isDigit((char) c) ? c - 0x0030 : (Character.toLowerCase((char) c) + 10 - 'a')) & 0x0F;
                        c = cInt << 4 | cLow;
                    }
                    break;
                default:
                    c = ch;
            }
            // reassemble UTF-8 sequences
            if ((c & 0xC0) == 0x080)
            {
                // A continuation byte adds six bits, and when the last expected one arrives the
                // char is written: "%e4%b8%ad" builds 4, then 0x138, then 0x4E2D.
                codePoint = (codePoint << 6) | (c & 0x03F);
                trailerBytes--;
                if (trailerBytes == 0)
                {
                    decodeString.append((char) codePoint);
                }
            }
            else
                if ((c & 0x080) == 0x000)
                {
                    // A byte below 0x80 is written directly.
                    decodeString.append((char) c);
                }
                else
                    if ((c & 0xE0) == 0xC0)
                    {
                        // A lead byte sets how many continuation bytes follow: one for a two-byte
                        // lead, two for a three-byte lead, and so on.
                        codePoint = c & 0x1F;
                        trailerBytes = 1;
                    }
                    else
                        if ((c & 0x0F0) == 0x0E0)
                        {
                            codePoint = c & 0x00F;
                            trailerBytes = 2;
                        }
                        else
                            if ((c & 0x0F8) == 0x0F0)
                            {
                                codePoint = c & 0x007;
                                trailerBytes = 3;
                            }
                            else
                                if ((c & 0xFC) == 0x0F8)
                                {
                                    codePoint = c & 0x003;
                                    trailerBytes = 4;
                                }
                                else
                                {
                                    codePoint = c & 0x001;
                                    trailerBytes = 5;
                                }
        }
        return decodeString.toString();
    }

    /**
     * Reads an asset as text, joining the lines without their separators, so "a\nb" gives "ab";
     * any failure prints the stack trace and returns null.
     */
    public static String readAssetText(String fileName, BaseView context)
    {
        String Result = null;
        try
        {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            try
            {
                String line = "";
                Result = "";
                while ((line = bufReader.readLine()) != null)
                    Result += line;
            }
            finally
            {
                bufReader.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Result = null;
        }
        return Result;
    }

    /** Drops request parameters overridden by the response parameters and appends the rest to them. */
    public static String mergeQueryParams(String reqQuery, String respStrParams)
    {
        Hashtable<String, Object> reqParams = new Hashtable<String, Object>();
        Hashtable<String, Object> topParams = new Hashtable<String, Object>();

        // Both strings are parsed as name=value& pairs, so each must end with '&'.
        reqParams = parseQueryInto(reqParams, reqQuery);
        topParams = parseQueryInto(topParams, respStrParams);
        Enumeration<String> e = topParams.keys();
        String key_filtered;
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            // Up to two trailing digits are stripped from each response key to form a prefix,
            // "acc12" giving "acc", but a key already cut to one character keeps it: "12" gives
            // "1".
            if (key.charAt(key.length() - 1) >= '0' && key.charAt(key.length() - 1) <= '9')
            {
                key_filtered = key.substring(0, key.length() - 1);
            }
            else
            {
                key_filtered = key;
            }
            if (key_filtered.length() > 1)
            {
                if (key_filtered.charAt(key_filtered.length() - 1) >= '0'
                        && key_filtered.charAt(key_filtered.length() - 1) <= '9')
                {
                    key_filtered = key_filtered.substring(0, key_filtered.length() - 1);
                }
            }
            Enumeration<String> p = reqParams.keys();
            while (p.hasMoreElements())
            {
                String objPlace = (String) p.nextElement();
                // Every request key starting with the prefix is dropped: prefix "acc" drops "acc",
                // "acc1" and "account".
                if (objPlace.startsWith(key_filtered))
                {
                    reqParams.remove(objPlace);
                }
            }
        }
        // The remaining request pairs are serialized in Hashtable order, which isn't defined, and
        // appended after the whole response string.
        Enumeration<String> p = reqParams.keys();
        reqQuery = "";
        while (p.hasMoreElements())
        {
            String objName = (String) p.nextElement();
            String objVal = (String) reqParams.get(objName);
            reqQuery = reqQuery + objName + "=" + objVal + "&";

        }
        return respStrParams + reqQuery;
    }

    /**
     * Posts a LayoutRefreshTask for baseView to the UI thread.
     */
    public static void runRefreshOnUi(BaseView baseView)
    {
        baseView.runOnUiThread(new LayoutRefreshTask(baseView));
    }

    /**
     * Writes n big-endian: 258 gives {0, 0, 1, 2}; readBigEndianInt reads it back.
     */
    public static byte[] intToBytes(int n)
    {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            b[i] = (byte) (n >>> (3 - i) * 8);
        }
        return b;
    }

    /**
     * A 480x800 screen has heightScale about 1.667, giving 75.
     */
    public static int getCheckRadius()
    {
        if (heightScale != 0)
        {
            return (int) (heightScale * 45);
        }
        else
        {
            return 45;
        }
    }

    /**
     * scaleFactor 1.5 turns 15 into 22; the fraction is dropped.
     */
    public static int scaleDimension(int value)
    {
        if (scaleFactor != 0)
        {
            return (int) (scaleFactor * value);
        }
        else
        {
            return value;
        }
    }

    /**
     * Digits before the first dot are kept in full and the digits after it are padded with zeros
     * or cut to six: "2.1" gives 2100000, "1.020304" gives 1020304 and "1.1234567" gives 1123456.
     * Any character other than a digit or dot makes parseInt throw NumberFormatException.
     */
    public static final int parseVersionCode(String version)
    {
        int versionCode = 0;
        char[] buffer = version.toCharArray();
        StringBuffer sbLogo = new StringBuffer();
        int length = 0;
        boolean hasDot = false;
        for (int i = 0; i < buffer.length && length < 6; i++)
        {
            if (buffer[i] != '.')
            {
                sbLogo.append(buffer[i]);
                if (hasDot)
                {
                    length++;
                }
            }
            else
            {
                hasDot = true;
            }
        }
        while (length < 6)
        {
            sbLogo.append('0');
            length++;
        }
        versionCode = Integer.parseInt(sbLogo.toString());
        return versionCode;
    }

    public static void adjustBottomMargin(BaseView context)
    {
        // The page bottom margin becomes 0 when the last item is a StyledLinearLayout whose last
        // child's style sets bottomMargin; Integer.MIN_VALUE marks it unset. Any other kind of
        // item gives 10, and a StyledLinearLayout without a margin leaves it unchanged. A BOCMainView
        // has no ScrollView (PageContainer), yet a channel page opened from its menu is parsed into it.
        if (context.mainContainer.scrollView == null) {
            return;
        }
        // The last page child; a StyledLinearLayout there must end in an ItemContainerLayout for
        // the cast below.
        View v = context.mainContainer.getPageChildAt(context.mainContainer.getPageChildCount() - 1);
        if (v instanceof StyledLinearLayout)
        {
            StyledLinearLayout layout = (StyledLinearLayout) v;
            ItemContainerLayout item = (ItemContainerLayout) (layout.getChildAt(layout.getChildCount() - 1));
            CssStyle style = item.getStyle();
            if (style != null && style.bottom != Integer.MIN_VALUE)
            {
                LinearLayout.LayoutParams param =
                        (LinearLayout.LayoutParams) (context.mainContainer.scrollView.getLayoutParams());
                param.bottomMargin = 0;
            }
        }
        else
        {
            LinearLayout.LayoutParams param =
                    (LinearLayout.LayoutParams) (context.mainContainer.scrollView.getLayoutParams());
            param.bottomMargin = 10;
        }
    }

    /**
     * True only when an active network exists and reports itself available; a missing application
     * context gives false.
     */
    public static boolean isNetworkAvailable(Activity context)
    {
        Context aContext = context.getApplicationContext();
        NetworkInfo info = null;
        if (aContext != null)
        {
            ConnectivityManager cmg =
                    (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cmg.getActiveNetworkInfo();
        }
        return null == info || !info.isAvailable() ? false : info.isAvailable();
    }

    /**
     * Names are tested as substrings in a fixed order, so the first match wins and "darkgreen"
     * gives green; "white" returns at once. Otherwise a seven-character "#rrggbb" string is read
     * as hex with the alpha byte left 0, "#ff8000" giving 0x00FF8000. Anything else, or a parse
     * failure, gives Color.BLACK.
     */
    public static int parseColor(String colorStr)
    {
        int ret = Color.BLACK;
        try
        {
            if (colorStr != null)
            {
                int color = -1;
                if (colorStr.indexOf("red") != -1)
                {
                    color = Color.RED;
                }
                else
                    if (colorStr.indexOf("green") != -1)
                    {
                        color = Color.GREEN;
                    }
                    else
                        if (colorStr.indexOf("blue") != -1)
                        {
                            color = Color.BLUE;
                        }
                        else
                            if (colorStr.indexOf("gray") != -1)
                            {
                                color = -8355712;
                            }
                            else
                                if (colorStr.indexOf("white") != -1)
                                {
                                    return Color.WHITE;
                                }
                                else
                                    if (colorStr.indexOf("yellow") != -1)
                                    {
                                        color = Color.YELLOW;
                                    }
                if (color == -1 && colorStr.length() == 7)
                {
                    int colorStart = 1;
                    int r =
                            Integer.parseInt(colorStr.substring(colorStart, colorStart + 2), 16);
                    colorStart += 2;
                    int g =
                            Integer.parseInt(colorStr.substring(colorStart, colorStart + 2), 16);
                    colorStart += 2;
                    int b =
                            Integer.parseInt(colorStr.substring(colorStart, colorStart + 2), 16);
                    color = (r << 16) | (g << 8) | b;
                }

                if (color != -1)
                {
                    ret = color;
                }
            }
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    /**
     * Looks through up to 30 running services for FloatingWindowService by class name; false when
     * there is no root view.
     */
    public static boolean isFloatingWindowRunning()
    {
        boolean isRunning = false;
        if (AppConfig.rootView != null)
        {
            ActivityManager activityManager =
                    (ActivityManager) AppConfig.rootView.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
            for (int i = 0; i < serviceList.size(); i++)
            {
                String className = serviceList.get(i).service.getClassName().toString();
                if (className.equals("com.zalnolia.bankps_bj.FloatingWindowService"))
                {
                    isRunning = true;
                }
            }
        }
        return isRunning;
    }

    /**
     * Stops FloatingWindowService through the root view, if one is set.
     */
    public static void stopFloatingWindow()
    {
        if (AppConfig.rootView != null)
        {
            Intent floatingIntent = new Intent();
            floatingIntent.setClass(AppConfig.rootView, FloatingWindowService.class);
            AppConfig.rootView.stopService(floatingIntent);
        }
    }

    /** Prints to standard output in chunks of 3000 characters. */
    static void logLongText(String source)
    {
        // Long text is printed in 3000-character slices: 7000 characters give slices of 3000, 3000
        // and 1000. Every line carries the "parsexml = " prefix, whatever the text is.
        int len = source.length();
        if (len > 3000)
        {
            int tmp = 0;
            for (int i = 0; i < len; i += 3000)
            {
                tmp += 3000;
                if (tmp > len)
                {
                    tmp = len;
                }
                System.out.println("parsexml" + " = " + source.substring(i, tmp));
            }
        }
        else
        {
            System.out.println("parsexml = " + source);
        }
    }

    /**
     * Reads the key, encodedKeyA, value, encodedKeyB format that saveCheckedItems writes back into
     * a map; null input gives null, and a repeated key keeps its last value.
     */
    public static HashMap parseParamMap(String paramsStr)
    {
        if (paramsStr != null)
        {
            HashMap params = new HashMap();
            String key = null;
            String val = "";
            while (paramsStr.indexOf(AppConfig.encodedKeyA) != -1)
            {
                int index = paramsStr.indexOf(AppConfig.encodedKeyA);
                if (index != -1)
                {
                    // The double substring equals substring(0, index): the text before the
                    // separator.
                    key = paramsStr.substring(0, index + AppConfig.encodedKeyA.length()).substring(0, index);
                    paramsStr = paramsStr.substring(index + AppConfig.encodedKeyA.length());
                    index = paramsStr.indexOf(AppConfig.encodedKeyB);
                    // When no encodedKeyB follows, val keeps the previous pair's value, empty for
                    // the first pair, and the rest of the string stays in paramsStr for the next
                    // search.
                    if (index != -1)
                    {
                        val = paramsStr.substring(0, index + AppConfig.encodedKeyB.length()).substring(0, index);
                        paramsStr = paramsStr.substring(index + AppConfig.encodedKeyB.length());
                    }
                    params.put(key, val);
                }
            }
            return params;
        }
        return null;
    }

    /**
     * Finishes the activity held in AppConfig.rootView, if any.
     */
    public static void finishCurrentActivity()
    {
        if (AppConfig.rootView != null)
        {
            AppConfig.rootView.finish();
        }
    }

    /**
     * A dashed date needs two dashes; a one-digit month or day gets a leading zero, "yyyy-3-7"
     * giving "yyyy-03-07". A date without dashes is read as four year digits, two month digits and
     * the rest as day, then written with dashes and padding. Non-numeric parts throw
     * NumberFormatException.
     */
    public static String formatDate(String date)
    {
        if (date.contains("-"))
        {
            String year = date.substring(0, date.indexOf("-"));
            String month =
                    date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"));
            String day = date.substring(date.lastIndexOf("-") + 1);
            if (Integer.parseInt(month) < 10 && month.length() < 2)
            {
                month = "0" + month;
            }
            if (Integer.parseInt(day) < 10 && day.length() < 2)
            {
                day = "0" + day;
            }
            date = year + "-" + month + "-" + day;
        }
        else
        {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6));
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            String tYear = year + "";
            String tMonth = month + "";
            String tDay = day + "";
            if (month < 10)
            {
                tMonth = "0" + month;
            }
            if (day < 10)
            {
                tDay = "0" + day;
            }
            date = tYear + "-" + tMonth + "-" + tDay;
        }
        return date;
    }

    /**
     * Starts FloatingWindowService with the operation extra 101; startFloatingWindowCompact
     * differs only by sending 100.
     */
    public static void startFloatingWindow()
    {
        if (AppConfig.rootView != null)
        {
            Intent floatingIntent =
                    new Intent(AppConfig.rootView, FloatingWindowService.class);
            floatingIntent.putExtra("operation", 101);
            AppConfig.rootView.startService(floatingIntent);
        }
    }

    /**
     * Turns a dashed date into digits only, with two-digit month and day, "yyyy-3-7" giving
     * "yyyy0307"; a date without dashes is returned unchanged.
     */
    public static String normalizeDate(String date)
    {
        String res = date;
        if (date.contains("-"))
        {
            String year = date.substring(0, date.indexOf("-"));
            String month =
                    date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"));
            String day = date.substring(date.lastIndexOf("-") + 1);
            if (Integer.parseInt(month) < 10 && month.length() < 2)
            {
                month = "0" + month;
            }
            if (Integer.parseInt(day) < 10 && day.length() < 2)
            {
                day = "0" + day;
            }
            res = year + month + day;
            res = res.replace("-",
                              "");
        }
        return res;
    }

    public static void startFloatingWindowCompact()
    {
        if (AppConfig.rootView != null)
        {
            Intent floatingIntent = new Intent(AppConfig.rootView, FloatingWindowService.class);
            floatingIntent.putExtra("operation", 100);
            AppConfig.rootView.startService(floatingIntent);
        }
    }
}
