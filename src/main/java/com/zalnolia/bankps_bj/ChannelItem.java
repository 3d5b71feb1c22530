/*
 * Holds one channel's settings, filled in through its setters, plus two lists: FormField entries
 * that buildQuery turns into a URL-encoded query string, and PoiEntry children kept ordered by
 * PoiEntry.compareBy with a unit that getUnit derives from the channel type. Queries from
 * single-field forms go into a four-slot history, newest first, which selectHistory and
 * addHistoryEntry also edit. loadChildren copies the owning ChannelList's map layer center into
 * static PoiEntry fields before sorting, so those values are shared by every channel.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;

import java.util.Vector;

final class ChannelItem {

    /**
     * Owning list; loadChildren reaches the map layer through its app field.
     */
    private final ChannelList list;

    /**
     * PoiEntry results in compareBy order; rebuilt by loadChildren and extended by insertSorted.
     */
    Vector children;

    String name;

    String title;

    String hint;

    private int type;

    String summary;

    private String channelId;

    private String content;

    /**
     * Last query string, set either by buildQuery or by selectHistory.
     */
    String query;

    /**
     * Stays -1 until setOrder parses a value; ChannelList.addChannel compares it with the
     * session's hidden channel order.
     */
    private int order;

    private String scheme;

    /**
     * FormField entries in form order; buildQuery walks them in this order, so it fixes the order
     * of the query parameters.
     */
    private Vector items;

    final PositionState cache;

    private String groupTag;

    private String url;

    /**
     * Four most recent queries, index 0 newest; non-null entries sit packed at the front, which
     * historySize relies on.
     */
    private final String[] history;

    boolean enabled;

    protected String key;

    private String group;

    private int state;

    private String params;

    private int index;

    Bitmap icon;

    Bitmap highlightIcon;

    GeoPoint extra;

    boolean selected;

    private boolean hidden;

    private boolean loaded;

    private String unit;

    public ChannelItem(ChannelList list) {
        this.list = list;
        this.items = new Vector();
        this.index = 0;
        this.groupTag = null;
        this.order = -1;
        this.key = null;
        this.state = 0;
        this.hidden = false;
        this.loaded = false;
        this.children = new Vector();
        this.history = new String[4];
        this.cache = new PositionState();
    }

    /**
     * Moves query to the front of the history. An equal entry already present is removed first by
     * shifting later entries left; then each entry moves one slot right and the one in slot 3
     * falls off. Example: [a,b,c,d] plus b gives [b,a,c,d], and [a,b,c,d] plus e gives [e,a,b,c].
     */
    private void addHistory(String query) {
        int historyCount = historySize();
        for (int i = 0; i < historyCount; i++) {
            // Bounded by historySize, so every slot read here is non-null.
            if (history[i].equals(query)) {
                for (; i < historyCount - 1; i++) {
                    history[i] = history[i + 1];
                }
                history[historyCount - 1] = null;
                break;
            }
        }
        // Runs from slot 2 down so each entry is copied before it is overwritten; null slots are
        // left alone, keeping the entries packed.
        for (int i = 2; i >= 0; i--) {
            if (history[i] != null) {
                history[i + 1] = history[i];
            }
        }
        history[0] = query;
        AppUtils.logLongText(
                new StringBuilder().append("channel ").append(channelId)
                        .append(" added history ").append(query).append(" size ")
                        .append(historySize()).toString());
    }

    private String getUnit() {
        // An explicit unit wins; otherwise type 4 sorts by "Time" and every other type by
        // "Distance".
        return unit == null ? (type == 4 ? "Time" : "Distance") : unit;
    }

    /**
     * Counts slots up to the first null, so the result is 0 to 4.
     */
    private int historySize() {
        int size = 0;
        for (size = 0; size < history.length; ++size) {
            if (history[size] == null) {
                return size;
            }
        }
        return size;
    }

    public final String getChannelId() {
        return channelId;
    }

    final void setIndex(int index) {
        this.index = index;
    }

    final void addItem(FormField item) {
        items.addElement(item);
    }

    /**
     * Places newItem before the first child it compares less than or equal to, so it lands ahead
     * of equal entries. When no such child exists it is appended only while the list holds at most
     * nine entries; with ten or more, an item that sorts after all of them is not added.
     */
    public final void insertSorted(PoiEntry newItem) {
        String unit = getUnit();
        if (!children.isEmpty()) {
            int size = children.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                PoiEntry item = (PoiEntry) children.elementAt(i);
                if (newItem.compareBy(item, unit) <= 0) {
                    children.insertElementAt(newItem, i);
                    break;
                }
            }
            if (i >= size && i <= 9) {
                children.addElement(newItem);
                return;
            }
            if (i == 9) {

                children.removeElementAt(8);
                children.insertElementAt(newItem, 0);
            }
            return;
        } else {
            // An empty list takes the first item without any comparison.
            children.addElement(newItem);
        }
    }

    final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Rebuilds children from items by insertion sort. Null or empty input throws
     * NoContentException after children has already been cleared, so the old results are gone
     * either way.
     */
    public final void loadChildren(Vector items) throws NoContentException {
        children.removeAllElements();
        if (items == null || items.isEmpty()) {
            throw new NoContentException("没有相关内容.");
        }
        String unit = getUnit();
        // Set before any compareBy call, so the sort runs with the map center as it is at load
        // time; these fields are static and shared by every channel.
        PoiEntry.sortField = list.app.mapTileLayer.getCenterX();
        PoiEntry.sortDirection = list.app.mapTileLayer.getCenterY();
        // The first item seeds the list uncompared; each later one goes before the first child it
        // compares strictly less than, so equal items keep their input order.
        children.addElement(items.elementAt(0));
        int size = items.size();
        for (int i = 1; i < size; i++) {
            PoiEntry newItem = (PoiEntry) items.elementAt(i);
            int count = children.size();
            int pos = 0;
            for (pos = 0; pos < count; pos++) {
                PoiEntry existingItem = (PoiEntry) children.elementAt(pos);
                if (newItem.compareBy(existingItem, unit) < 0) {
                    children.insertElementAt(newItem, pos);
                    AppUtils.logLongText(new StringBuilder().append("inserted ")
                            .append(newItem.name).append(" at ").append(pos)
                            .toString());
                    break;
                }
            }
            if (pos >= count) {
                children.addElement(newItem);
            }
        }
    }

    public final void markHidden() {
        hidden = true;
    }

    /**
     * Swaps the entry at index with slot 0 and makes it the current query; index must be 0 to 3.
     */
    final void selectHistory(int index) {
        String temp = query = history[index];
        history[index] = history[0];
        history[0] = temp;
    }

    final void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public final int getType() {
        return type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric string, leaving order
     * unchanged.
     */
    public final void setOrder(String order) {
        this.order = Integer.parseInt(order);
    }

    public final int getOrder() {
        return order;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public final String getScheme() {
        return scheme;
    }

    final void setGroup(String group) {
        this.group = group;
    }

    public final int getIndex() {
        return index;
    }

    final void setParams(String params) {
        this.params = params;
    }

    final Vector getItems() {
        return items;
    }

    /**
     * Throws NumberFormatException on non-numeric input; the parsed value drives getUnit, getMode
     * and isSelectable.
     */
    final void setType(String type) {
        this.type = Integer.parseInt(type);
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Fills the first empty slot with no duplicate check or reordering; once all four slots are
     * full the entry is dropped.
     */
    final void addHistoryEntry(String entry) {
        for (int i = 0; i < 4; ++i) {
            if (history[i] == null) {
                history[i] = entry;
                break;
            }
        }
    }

    /**
     * Builds name=value pairs joined by '&' from the form fields, skipping labels and unchecked
     * radios; values are trimmed and URL-encoded, and a null value gives an empty one. Example:
     * field a with value " 1 " and a checked radio b with value 2 yield a=1&b=2.
     */
    final void buildQuery() {
        StringBuffer query = new StringBuffer();
        int size = items.size();
        FormField field = null;
        for (int i = 0; i < size; i++) {
            field = (FormField) items.elementAt(i);
            if (!field.type.equals("label")) {
                if (field.type.equals("radio")) {
                    if (!field.checked) {
                        continue;
                    }
                }
                // The name is written before the checkbox test, so an unchecked checkbox still
                // contributes name= with an empty value.
                query.append("&");
                query.append(field.name);
                query.append("=");
                if (field.type.equals("checkbox")) {
                    if (!field.checked) {
                        continue;
                    }
                }
                if (field.value != null) {
                    query.append(AppUtils.urlEncode(field.value.trim()));
                }
            }
        }
        // Drops the leading '&'; if no field was appended the buffer is empty and deleteCharAt
        // throws StringIndexOutOfBoundsException, so at least one non-label field that is not an
        // unchecked radio is expected.
        query.deleteCharAt(0);
        this.query = query.toString();
        // Only a form with exactly one field records its query in the history.
        if (items.size() == 1) {
            addHistory(this.query);
        }
    }

    final void setContent(String content) {
        this.content = content;
    }

    /**
     * 将位置状态设为 1
     */
    final void start() {
        cache.setCurrent(1);
    }

    /**
     * The display mode of the channel type: 2 for types 2 and 3, 3 for type 5, otherwise 1.
     */
    final int getMode() {
        switch (type) {
            case 2:
            case 3:
                return 2;
            case 5:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * True only for a type outside 2, 3 and 5 (mode 1, as getMode returns) that has at least one
     * form field.
     */
    final boolean isSelectable() {
        int mode;
        switch (type) {
            case 2:
            case 3:
                mode = 2;
                break;
            case 5:
                mode = 3;
                break;
            default:
                mode = 1;
        }
        return mode == 1 && items.size() > 0;
    }

    final String getContent() {
        return content;
    }

}
