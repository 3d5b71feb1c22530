/*
 * Shows one detail page whose content depends on detailType: a list of channels (0), a numbered
 * list of points of interest (1), or one POI, its query form or an accessory page (2 and 3).
 * showChannel builds the page on the UI thread, and resumeChannel chooses between rebuilding the
 * channel list and calling showChannel. onPageReady handles going back: it pops
 * appState.poiRepository's history and picks the next page from the entry it finds there. Form
 * pages are built row by row by addRowView and read back in the same order by validateForm.
 * openUrl turns lp:, channel: and showBranch:/ links into requests, moving secure ones onto the _s
 * endpoints with an AES-encrypted body, while static fields and SessionState flags carry state
 * shared with other views.
 */
package com.zalnolia.bankps_bj;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

public class BOCDetailView extends BaseView {
    static int loadCount2 = 0;
    static boolean isRefreshing = false;
    /**
     * Label text of the phone-number import view waiting for a contact pick; onActivityResult
     * fills the LPPhoneNoImport whose label equals it and then empties it.
     */
    public static String pendingPhoneNo = "";

    private ViewClickHandler presenter;
    /**
     * Page mode, matching the log tags in refreshViewFlags: 0 channel list, 1 POI list, 2 a single
     * POI or query form, 3 POI detail. showChannel and onPageReady switch it as navigation moves
     * between these modes.
     */
    int detailType;
    /**
     * Reset to 0 each time onPageReady hands the page to channelManager.refreshView, and also
     * written through setFocusIndex.
     */
    private int focusIndex;
    /**
     * When true, showChannel forces detailType 2 and builds the query form from the channel's
     * FormFields instead of a POI page.
     */
    boolean showQueryView;
    private String qrCodeUrl;
    boolean runChangeChannel;
    /**
     * Read from the launching intent, and set true by onPageReady when popping leaves the POI
     * history empty.
     */
    boolean addChannelHistory;
    /**
     * Passed to getTitleText: true cuts the current title bar text at ">>", while false takes the
     * title from appState.popAndReturnTitle().
     */
    private boolean preTitleEnabled;
    /**
     * Set to -1 each time showBranch rebuilds the image views for a POI.
     */
    private int selectedIndex;
    /**
     * LabelTextViews kept across showBranch calls so tag and comment rows are reused and only the
     * extra ones are created.
     */
    private Vector extraLabels = new Vector();
    /**
     * From the isSecret extra; when set, lp: links opened from this view go to the _s endpoints
     * with an encrypted body.
     */
    boolean secretMode;
    /**
     * Set elsewhere when a channel change awaits its POIs; onPageReady then parses responseData
     * and shows the result, and showBranch shows the bottom button if the channel location is
     * valid.
     */
    boolean pendingChannelChange;
    /**
     * Guards the back key so a second press is ignored while the first one is being handled.
     */
    private boolean isBackEnabled = true;
    /**
     * When false, onPageReady returns before starting the PaymentTask for a POI found in the
     * history.
     */
    static boolean isDialogEnabled = true;
    static int mapMode;

    static Vector pendingItems = new Vector();
    /**
     * Title bar text recorded by refreshDateViewsFromContainer when no accessory page overrides
     * the title.
     */
    static String savedTitle;
    static LPMenuController menuController = null;

    LPPhoneNoImport phoneNoImport = null;
    /**
     * POI last passed to showBranch. onPageReady compares the selected POI with it to decide
     * whether a reload is needed, and showBranch:/ links open details for it.
     */
    PoiEntry currentBranch;
    /**
     * Rebuilt by showBranch with one LabeledImageView per unit of the POI's popularity.
     */
    protected Vector childViews;
    int touchDownY;
    /**
     * Scroll layout that receives move events from dispatchTouchEvent; it is cleared on finger up
     * and when a down event throws.
     */
    static ScrollLayout gestureHandler;
    /**
     * Created in onCreate with the Change_net text; added to the POI list when the repository has
     * a valid POI, and to a POI detail when it has a location.
     */
    TextButton bottomButton;
    /**
     * From the accessory extra; when set, the page is parsed from the POI category, the title
     * comes from PageXmlHandler.pageTitleName and SessionState.sessionFlag is cleared.
     */
    String accessory;
    InputMethodManager inputMethodManager;
    /**
     * Top of mainContainer recorded by resumeChannel before it rebuilds a POI page.
     */
    int savedScrollTop;
    int viewIndex;

    static void setMode(int mode) {
        mapMode = mode;
    }

    /**
     * Puts the given view into single-POI mode (2) without rebuilding its page.
     */
    static void forceDetailType(BOCDetailView detailView) {
        detailView.detailType = 2;
    }

    /**
     * Adds one FormField to the page as a caption LabelTextView followed by an input view chosen
     * by kind, where a null kind counts as "". It returns 1 for text, date, checkbox, radio and
     * select and 0 for label and unknown kinds. Unknown kinds still get their caption but no
     * input. validateForm depends on this exact view order when it maps views back to fields.
     */
    private final int addRowView(TextPaint paint, FormField item) {
        String kind;
        if (item.kind == null) {
            kind = "";
        } else {
            kind = item.kind;
        }
        // The caption is label plus ":" or the bare name; a "label" item gets its own row further
        // down instead.
        if (!kind.equals("label")) {
            String label;
            if (item.label == null) {
                label = item.name;
            } else {
                label = String.valueOf(item.label) + ":";
            }
            // A text field with neither label nor name gets the position_unknown string as its
            // caption.
            if ((label == null || label.equalsIgnoreCase("")) && kind.equals("text")) {
                label = getString(R.string.position_unknown);
            }
            if (label != null) {
                addItemToPage(new LabelTextView(this, label));
            }
        }

        if (kind.equals("text")) {
            int touch = EditField.touchStartY;
            String titleText;
            if (item.label == null) {
                titleText = item.name;
            } else {

                titleText = item.label;
            }
            String value = item.placeholder;
            // The placeholder is given to the constructor, and the text set below then holds the
            // field's current value, or "" when it has none.
            EditField edit = new EditField(this, value, null, false,
                    64, 0, 0, null);
            edit.setWidth(StyledView.MARGIN_SMALL);
            edit.setTextColor(Color.BLACK);
            edit.setHint(AppConfig.inputHint);
            if (item.value != null) {
                edit.setText(item.value);
            } else {
                edit.setText("");
            }
            // The field name stored on the EditField lets onActivityResult find the field named
            // MOBILENO when a contact is picked.
            edit.value = item.name;
            addItemToPage(edit);
            return 1;
        }

        if (kind.equals("date")) {
            String titleText;
            if (item.label == null) {
                titleText = item.name;
            } else {

                titleText = item.label;
            }
            String value = item.value;
            // The date view starts from the field's value; validateForm reads dates back through
            // DateTextView.currentDateString().
            DateTextView date = new DateTextView(this, value);
            date.textWidth = StyledView.MARGIN_SMALL;
            date.textColor = Color.WHITE;
            addItemToPage(date);
            return 1;
        }

        if (kind.equals("checkbox")) {
            String titleText;
            if (item.label == null) {
                titleText = item.name;
            } else {

                titleText = item.label;
            }
            CheckBoxView check = new CheckBoxView(this, titleText);
            check.setTextColor(Color.WHITE);
            check.setChecked(item.checked);
            addItemToPage(check);
            return 1;
        }

        if (kind.equals("radio")) {
            String titleText;
            if (item.label == null) {
                titleText = item.name;
            } else {

                titleText = item.label;
            }

            String value = item.name;
            String button = item.hint;
            String value2 = item.extra;
            RadioButtonField radio = new RadioButtonField(this, titleText,
                    paint, value, button, value2);
            radio.setTextColor(Color.WHITE);
            addItemToPage(radio);
            // If findCheckedItem finds no checked radio for this one, it is checked by default. In
            // that case the first radio added in a group starts checked and the item's own flag is
            // ignored.
            if (findCheckedItem(radio) == null) {
                radio.setChecked(true);
            } else {
                radio.setChecked(item.checked);
            }
            return 1;
        }

        if (kind.equals("select")) {
            // options hold alternating display text and submitted value
            int valueCount = item.options.size() / 2;

            // The first display text becomes the spinner's initial label, so options must not be
            // empty, because firstElement throws on an empty Vector.
            String firstItem = (String) item.options.firstElement();
            SpinnerField spinner = new SpinnerField(this, firstItem);
            // textColor is static, so this colour applies to every SpinnerField.
            SpinnerField.textColor = Color.WHITE;
            int i = 0;
            // The loop walks display/value pairs, and a trailing unpaired entry is skipped. For
            // example, options [A,a,B,b,C] give valueCount 2, so i takes 0 and 2 and C is never
            // added.
            while (i + 1 < valueCount * 2) {
                String optionText = (String) item.options.elementAt(i);
                spinner.addOptionText(optionText);
                // When an option's submitted value equals item.value, that option is selected at
                // pair index i >> 1. For example i = 2 gives index 1, and validateForm later reads
                // options[1*2+1] back as the value. If several values match, the last one wins.
                if (((String) item.options.elementAt(i + 1)).equals(item.value)) {
                    spinner.setLabel(optionText);
                    spinner.setSelectedIndex(i >> 1);
                    spinner.refreshItems();
                }

                i = i + 2;
            }
            addItemToPage(spinner);
            return 1;
        }

        // Only "label" items set initialized on their view. validateForm uses this flag to advance
        // its field index past them while skipping caption labels, so fields and views stay
        // aligned.
        if (kind.equals("label")) {
            String label;
            if (item.label == null) {
                label = item.name;
            } else {
                label = item.label;
            }
            if (label != null) {
                label = String.valueOf(label) + ":";
            }

            LabelTextView labelView = new LabelTextView(this, label, false,
                    false);
            labelView.bgColor = Color.WHITE;
            labelView.setWidth(StyledView.MARGIN_SMALL);
            labelView.initialized = true;
            addItemToPage(labelView);
            return 0;
        }
        return 0;
    }

    /**
     * Builds the detail rows for one POI: image views, tag and comment labels, the parsed or
     * restored page body, and the bottom button. When node is null it falls back to branch.source,
     * and nothing is added if both are missing.
     */
    private void showBranch(BankResponse branch, PoiEntry node) {
        if (node == null && branch != null) {
            node = branch.source;
        }
        currentBranch = node;
        if (node != null) {
            StringBuffer buffer = new StringBuffer();
            if (branch != null && detailType != 2) {
                buffer.append(branch.getIndex());
                buffer.append(". ");
            }
            if (node.name != null) {
                buffer.append(node.name);
            }

            if (node.popularity > 0) {
                node.updateIconSize();
                // Each call replaces childViews, so image views from an earlier POI are dropped.
                childViews = new Vector();
                selectedIndex = -1;
                // Links and badges must hold at least popularity entries. An image is used when
                // it is already loaded; otherwise the tip bitmap is shown as a placeholder.
                for (int count = 0; count < node.popularity; count++) {
                    LabeledImageView imageView = new LabeledImageView(this);
                    if (count < node.images.size()) {
                        imageView.setImage((Bitmap) node.images
                                .elementAt(count));
                    } else {
                        imageView.setImage(AppUtils.loadDzjtBitmap());
                    }
                    // A missing badge falls back to the link at the same position as the image's
                    // alternative text.
                    String imgText = (String) node.badges.elementAt(count);
                    if (imgText == null) {
                        imgText = (String) node.links.elementAt(count);
                    }
                    imageView.setAltImage(imgText);
                    childViews.insertElementAt(imageView, count);
                    if (count == 0) {
                        selectedIndex = -1;
                    }
                }
            }

            int tagCount = node.tags.size();

            if (tagCount > 0) {

                // Labels from an earlier call are reused for the first tags, and only positions
                // beyond them get new views. Even positions show tags and odd positions show
                // comments at the same index. For example, with 3 tags and 2 saved labels, label 0
                // gets tags[0], label 1 gets comments[1], and a new label gets tags[2]. comments
                // must therefore be at least as long as tags.
                int prevLabelCount = extraLabels.size();
                for (int i = 0; i < prevLabelCount && i < tagCount; i++) {
                    LabelTextView label = (LabelTextView) extraLabels
                            .elementAt(i);
                    if (i % 2 == 0) {
                        label.setText((String) node.tags.elementAt(i));
                    } else {
                        label.setText((String) node.comments.elementAt(i));
                    }

                    label.setWidth(StyledView.MARGIN_SMALL);
                    addItemToPage(label);
                }

                for (int j = prevLabelCount; j < tagCount; j++) {
                    LabelTextView label_;
                    if (j % 2 == 0) {
                        label_ = new LabelTextView(this,
                                (String) node.tags.elementAt(j), false, false);
                    } else {
                        label_ = new LabelTextView(this,
                                (String) node.comments.elementAt(j), false,
                                false);
                    }
                    label_.setWidth(StyledView.MARGIN_SMALL);
                    addItemToPage(label_);
                    extraLabels.addElement(label_);
                }
            }

            // For the channel whose url equals "16" with an empty history, the page body is built
            // once and then restored from the saved layout and view maps. Every other page is
            // parsed from the POI category. Any exception here is swallowed, which leaves whatever
            // rows were already added.
            try {
                PageContainer container = mainContainer;
                PageLayout savedLayout = currentWidget;
                PoiList account = appState.getController(this);
                String url = account.channel.getUrl();
                if (url.equals("16")
                        && account.repository.getHistoryLength() == 0
                        && savedLayout != null) {
                    // restore the layout saved on the first visit
                    container.addView2(savedLayout);
                    addedViews = pendingViews;
                    itemListMap = cacheMap;
                    groupConfigMap = extraCacheMap;

                    // The last child of the content layout is the page just added; if it is not on
                    // screen yet, a runnable makes it visible on the UI thread.
                    View view = container.contentLayout.getChildAt(container.contentLayout
                            .getChildCount() - 1);
                    if (!view.isShown()) {
                        runOnUiThread(new ShowViewRunnable(this, view));
                    }
                } else {
                    AppUtils.parsePage(node.category, this);
                }

                if (url.equals("16")
                        && appState.poiRepository.getHistoryLength() == 0 && savedLayout == null) {
                    // remember the freshly built layout for later visits
                    currentWidget = container.getCurrentPage();
                    pendingViews = addedViews;
                    cacheMap = itemListMap;
                    extraCacheMap = groupConfigMap;
                    View view = container.contentLayout.getChildAt(container.contentLayout
                            .getChildCount() - 1);
                    if (!view.isShown()) {
                        runOnUiThread(new ShowOverlayRunnable(this, view));
                    }
                }
            } catch (Exception ex) {
                AppUtils.noOp();
            }
            // Location of the current channel, used only to decide on the bottom button when a
            // channel change is pending.
            GeoPoint extra = null;
            if (appState.poiRepository != null
                    && appState.poiRepository.channel != null) {
                extra = appState.poiRepository.channel.extra;
            }

            // The bottom button appears when the POI has a place (a valid point), or when a channel
            // change is pending with a valid location. touched is reset so it does not show as pressed.
            if (node.isValid()
                    || (pendingChannelChange && (extra != null && extra
                            .isValid()))) {
                bottomButton.touched = false;
                addItemToPage(bottomButton);
            }
        }
    }

    /**
     * Returns the title for the title bar. Single-POI mode uses the favorite list's selected
     * channel id, or "" if that throws. Other modes either pop appState's title or trim the
     * current title at ">>", and return null if anything throws.
     */
    private String getTitleText(boolean hasLeadingCaret) {
        String titleText = null;
        if (detailType == 2) {
            try {
                titleText = appState.favoriteList.getSelectedChannelId();
            } catch (Exception e) {
                AppUtils.noOp();
                titleText = "";
            }
        } else {
            try {
                if (!hasLeadingCaret) {
                    titleText = appState.popAndReturnTitle();
                } else {
                    titleText = titleBar.getTitle();
                    if (titleText != null) {
                        // Only the part before the first ">>" is kept; for example
                        // "Deposits>>Detail" becomes "Deposits", and a title without ">>" is kept
                        // whole.
                        int idx = titleText.indexOf(">>");
                        if (idx >= 0) {
                            titleText = titleText.substring(0, idx);
                        }
                    }
                }

            } catch (Exception e) {
                AppUtils.noOp();
                titleText = null;
            }
        }
        return titleText;
    }

    /**
     * Sets the title bar subtitle and the SessionState flags from the login mode, detailType and
     * hintMessage. A non-null accessory forces sessionFlag false in both branches, after
     * everything else.
     */
    private void refreshViewFlags() {
        if (AppUtils.loginMode) {
            if (titleBar != null) {
                // hintMessage sets the subtitle first, but in login mode the branch subtitle set
                // below replaces it for types 1, 2 and 3.
                if (hintMessage != null) {
                    SessionState.sessionReady = true;
                    titleBar.subtitle = hintMessage;
                } else {
                    SessionState.sessionReady = false;
                    titleBar.subtitle = "";
                }
                PoiList poiCollection = appState.getController(this);
                if (detailType == 0) {
                    AppUtils.logLongText("CHANNEL_LIST===0");
                    SessionState.sessionReady = true;
                    SessionState.sessionFlag = false;
                } else if (detailType == 1) {
                    AppUtils.logLongText("POI_LIST===1");
                    SessionState.sessionReady = true;
                    SessionState.sessionFlag = false;
                    if (!AppUtils.showNoBranch) {
                        titleBar.setSubtitle(getString(R.string.allbranch));
                    } else {
                        titleBar.setSubtitle(getString(R.string.nobranch));
                    }

                } else if ((detailType == 2 || detailType == 3)
                        && !showQueryView
                        && (poiCollection instanceof PoiListLoader)) {
                    AppUtils.logLongText("POI_ONLY_ONE===2");
                    AppUtils.logLongText("POI_DETAIL===3");
                    SessionState.sessionReady = true;
                    SessionState.sessionFlag = false;
                    // showNoBranch is reset after one use in types 2 and 3, so the nobranch
                    // subtitle shows once after onPageReady sets it; type 1 leaves it set.
                    if (!AppUtils.showNoBranch) {
                        titleBar.setSubtitle(getString(R.string.allbranch));
                    } else {
                        titleBar.setSubtitle(getString(R.string.nobranch));
                        AppUtils.showNoBranch = false;
                    }
                }

                if (accessory != null) {
                    SessionState.sessionFlag = false;
                }
            }
        } else {
            if (titleBar != null) {
                if (hintMessage != null) {
                    SessionState.sessionReady = true;
                    titleBar.subtitle = hintMessage;
                } else {
                    SessionState.sessionReady = false;
                    titleBar.subtitle = "";
                }
                PoiList poiCollection = appState.getController(this);
                // Outside login mode, list and detail pages set sessionFlag. Types 2 and 3 do so
                // only when the page is a loaded POI list and not the query form.
                if (detailType == 0) {
                    SessionState.sessionFlag = true;
                } else if (detailType == 1) {
                    SessionState.sessionFlag = true;
                } else if ((detailType == 2 || detailType == 3)
                        && !showQueryView
                        && (poiCollection instanceof PoiListLoader)) {
                    SessionState.sessionFlag = true;
                }

                if (accessory != null) {
                    SessionState.sessionFlag = false;
                }
            }
        }
    }

    /**
     * Adds one TextButton per favorite channel, labelled with the channel id and carrying the
     * channel name as iconName. It then refreshes the message code, title and session flags and
     * hides the panel on the UI thread.
     */
    private void loadChannelItems() {
        try {
            Vector items = appState.favoriteList.getChannels();
            int itemCount = items.size();
            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                String itemName = ((ChannelItem) items.elementAt(itemIndex)).name;
                TextButton btn = TextButton.create(this,
                        ((ChannelItem) items.elementAt(itemIndex))
                                .getChannelId(), -1, true);
                btn.iconName = itemName;
                addItemToPage(btn);
            }
        } catch (Exception e) {
            AppUtils.noOp();
        }

        appState.poiRepository.getHistoryLength();
        // Message code 4 is used in login mode and 3 otherwise, the same choice showChannel makes.
        if (AppUtils.loginMode) {
            setMessageCode(4);
        } else {
            setMessageCode(3);
        }
        if (titleBar != null) {
            titleBar.postInvalidate();
        }
        refreshViewFlags();
        runOnUiThread(new HidePanelRunnable(this));

    }

    /**
     * Rebuilds the page as the query form of the current channel, one row per FormField in item
     * order. ChannelManager.fillChannelInputs runs once all rows exist; onPageShow calls the
     * matching saveChannelInputs.
     */
    private void buildFormRows() {
        mainContainer.clearPage();
        Vector formItems = appState.poiRepository.channel.getItems();
        // A bold paint at the scaled medium font size; addRowView passes it only to radio buttons.
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        textPaint.setTextSize(AppUtils
                .scaleDimension(AppConfig.fontSizeMedium));
        for (int itemIndex = 0; itemIndex < formItems.size(); itemIndex++) {
            addRowView(textPaint, (FormField) formItems.elementAt(itemIndex));
        }

        isFullScreen = false;
        ChannelManager.fillChannelInputs(this);

    }

    /**
     * Looks up the favorite list's session in channel-list mode (0) or the current list's settings
     * in POI-list mode (1); other modes look up nothing.
     */
    private final void prepareSelection() {
        PositionState currentSelection = null;
        if (detailType == 0) {
            currentSelection = appState.favoriteList.getSession();
        } else {
            if (detailType == 1) {
                currentSelection = getCurrentList();
            }
        }
    }

    /**
     * Settings of the POI list controlling this view; callers test its initial field against 1 to
     * decide whether one POI is shown directly.
     */
    private PositionState getCurrentList() {
        return appState.getController(this).getSettings();

    }

    /**
     * Copies the values of the current page's inputs back into channelEntry's FormFields and
     * returns an error message for the first required field left empty, or null if none is. Views
     * are read in page order and matched to items by a running index, so the page must hold the
     * rows addRowView built from the same items. After an error, the later fields keep their old
     * values.
     */
    final String validateForm(ChannelItem channelEntry) {
        ArrayList childViewList = new ArrayList();
        collectViews(mainContainer.getCurrentPage(), childViewList);
        int fieldIndex = 0;
        Iterator iterator = childViewList.iterator();
        String errorMsg = null;
        while (iterator.hasNext()) {
            View childView = (View) iterator.next();
            if (childView instanceof EditField) {
                String inputText = ((EditField) childView).getText().toString()
                        .trim();
                // Text equal to the create_channel string counts as empty input.
                if (inputText.equals(getString(R.string.create_channel))) {
                    inputText = "";
                }
                FormField formField = (FormField) channelEntry.getItems()
                        .elementAt(fieldIndex);
                // An empty required field produces Input_null followed by the field's label, or
                // its name when it has no label.
                if (formField.requiredFlag != null
                        && formField.requiredFlag.equals("required")
                        && inputText.trim().equals("")) {
                    errorMsg = String.valueOf(getString(R.string.Input_null))
                            + (formField.label == null ? formField.name
                                    : formField.label);
                    break;
                }
                formField.value = inputText;
                ++fieldIndex;
            } else {
                if (childView instanceof DateTextView) {
                    String dateText = DateTextView.currentDateString().trim();
                    if (dateText.equals(getString(R.string.create_channel))) {
                        dateText = "";
                    }
                    FormField formField = (FormField) channelEntry.getItems()
                            .elementAt(fieldIndex);
                    if (formField.requiredFlag != null
                            && formField.requiredFlag.equals("required")
                            && dateText.trim().equals("")) {
                        errorMsg = String.valueOf(getString(R.string.Input_null)) + (formField.label == null ? formField.name : formField.label);
                        break;
                    }
                    formField.value = dateText;
                    ++fieldIndex;
                } else {
                    if (childView instanceof CheckBoxView) {
                        FormField formField = (FormField) channelEntry.getItems()
                                .elementAt(fieldIndex);
                        CheckBoxView checkBox = (CheckBoxView) childView;
                        formField.checked = checkBox.isChecked();
                        // An unchecked required checkbox fails with checkbox_null; otherwise its
                        // state is stored and the index moves on.
                        if (formField.requiredFlag == null
                                || !formField.requiredFlag.equals("required")
                                || formField.checked) {
                            ++fieldIndex;
                        } else {
                            errorMsg = String.valueOf(getString(R.string.checkbox_null)) + (formField.label == null ? formField.name : formField.label);
                            break;
                        }
                    } else {
                        if (childView instanceof RadioButtonField) {
                            RadioButtonField radioButton = (RadioButtonField) childView;
                            FormField formField = (FormField) channelEntry.getItems().elementAt(fieldIndex);
                            formField.checked = radioButton.selected;
                            // A required radio passes when any radio found by findCheckedItem for
                            // it is checked, and its failure message uses the field name rather
                            // than the label.
                            if (formField.requiredFlag == null || !formField.requiredFlag.equals("required") || findCheckedItem(radioButton) != null) {
                                ++fieldIndex;
                                continue;
                            }

                            errorMsg = String.valueOf(getString(R.string.checkbox_null)) + formField.name;
                            break;
                        } else {
                            if (childView instanceof SpinnerField) {

                                FormField formField = (FormField) channelEntry
                                        .getItems().elementAt(fieldIndex);
                                SpinnerField combo = (SpinnerField) childView;
                                // The spinner's pair index maps back to the submitted value; for
                                // example selectedIndex 2 reads options[5].
                                formField.value = (String) formField.options
                                        .elementAt(combo.selectedIndex * 2 + 1);
                                if (formField.requiredFlag != null
                                        && formField.requiredFlag
                                                .equals("required")
                                        && formField.value.trim().equals("")) {
                                    errorMsg = String.valueOf(getString(R.string.checkbox_null)) + (formField.label == null ? formField.name : formField.label);
                                    break;
                                }
                                ++fieldIndex;
                            } else {
                                // Caption labels are skipped; only initialized labels from "label"
                                // items take up a field index.
                                if (childView instanceof LabelTextView
                                        && ((LabelTextView) childView).initialized) {
                                    ++fieldIndex;
                                }
                            }
                        }
                    }
                }
            }
        }

        return errorMsg;
    }

    /**
     * Sets the title from getTitleText, then replaces it with the accessory page's title. When
     * there is no accessory, the resulting title is saved in savedTitle instead.
     */
    final void refreshDateViewsFromContainer() {
        if (titleBar != null) {
            titleBar.setTitle(getTitleText(preTitleEnabled));
            if (accessory != null) {
                titleBar.setTitle(PageXmlHandler.pageTitleName);
            } else {
                savedTitle = titleBar.getTitle();
            }
        }
    }

    final void setFocusIndex(int index) {
        focusIndex = index;
    }

    /**
     * Builds the page for the current detailType, using node as the POI or accessory source. It
     * also restarts a running code countdown and updates the session flags and message code.
     */
    final void showChannel(PoiEntry node) {
        // Tasks call this from their callback thread, but the page's views (the bottom button is
        // still on screen when it is re-added) may only change on the UI thread: the page is built
        // there, and the caller waits for it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ShowChannelRunnable build = new ShowChannelRunnable(this, node);
            runOnUiThread(build);
            // The calling thread waits in 100 ms slices until the runnable marks itself done; if
            // it is interrupted, it returns without waiting further.
            synchronized (build) {
                while (!build.done) {
                    try {
                        build.wait(100L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            return;
        }
        cancelTimer();
        // The timer is cancelled and the container laid out again before any rows are added.
        layoutContainer();
        appState.poiRepository.getHistoryLength();
        if (AppUtils.loginMode) {
            setMessageCode(4);
        } else {
            setMessageCode(3);
        }
        refreshViewFlags();
        isFullScreen = false;
        // The query form is shown in single-POI mode whatever detailType was before.
        if (showQueryView) {
            detailType = 2;
        }

        try {
            setMessageType(1, null);
            // A POI list holding at most one entry, whose settings have initial 1, is shown
            // directly as a single POI.
            if (appState.getController(this) != null
                    && detailType == 1
                    && appState.getController(this).size() <= 1
                    && getCurrentList().initial == 1) {
                detailType = 2;
            }

            if (detailType == 0) {
                // One white label per favorite channel name, after which the favorite list's
                // indexes are refreshed.
                String[] itemNames = appState.favoriteList.getChannelNames();
                int nameCount = itemNames.length;
                for (int nameIndex = 0; nameIndex < nameCount; nameIndex++) {
                    LabelTextView label = new LabelTextView(this,
                            itemNames[nameIndex], true, true);
                    label.setWidth(StyledView.MARGIN_SMALL);
                    label.bgColor = Color.WHITE;
                    addItemToPage(label);
                }

                prepareSelection();
                appState.favoriteList.updateIndexes();
            } else if (detailType == 1) {
                PoiList account = appState.getController(this);
                PoiRepository repository = account.repository;
                PoiEntry[] nodes = account.getPois();
                int nodeCount = 0;
                if (nodes != null) {
                    nodeCount = nodes.length;
                }
                for (int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++) {
                    // POIs are numbered from 1, as in "1.Name"; a null array gives an empty list.
                    LabelTextView nodeLabel = new LabelTextView(this,
                            (nodeIndex + 1) + "." + nodes[nodeIndex].name,
                            true, true);
                    nodeLabel.setWidth(StyledView.MARGIN_SMALL);
                    addItemToPage(nodeLabel);
                }
                if (repository != null && repository.hasValidPoi()) {
                    addItemToPage(bottomButton);
                    bottomButton
                            .setOnClickListener(new ButtonClickListener(this));
                }

                prepareSelection();
                account.getSelectedIndex();
                account.getSelected();
            } else if (detailType == 2 || detailType == 3) {
                // In types 2 and 3 the page is either the query form, an accessory page parsed
                // from node.category (node must then be non-null), or the selected POI.
                if (showQueryView) {
                    buildFormRows();
                    setMessageType(2, getString(R.string.query_hint));
                } else if (accessory != null) {
                    AppUtils.parsePage(node.category, this);
                } else {

                    PoiList poiList = appState.getController(this);
                    // getSelectedIndex is treated as 1-based. An index out of range falls back to
                    // the first item; for example a selected index of 3 in a list of size 2 gives
                    // selectionIndex 2, which exceeds 1, so item 0 is used.
                    int selectionIndex = poiList.getSelectedIndex() - 1;
                    AppUtils.logLongText("############index ==== "
                            + selectionIndex);
                    BankResponse selectedItem = poiList
                            .getItem(selectionIndex < 0
                                    || selectionIndex > poiList.size() - 1 ? 0 : selectionIndex);

                    if (selectedItem != null) {
                        poiList.setSelectedIndex(selectedItem.getIndex());
                        BankResponse selectedDelegate = appState.getController(this).getSelected();
                        if (selectedDelegate == null) {
                            appState.showErrorPage(appState.currentView, "No POI is selected.", false);
                        } else {

                            PoiEntry entry = selectedDelegate.source;
                            boolean shouldUpdate = true;
                            // The update task is queued only when the POI has popularity and fewer
                            // images than links, so images are fetched only when some are missing.
                            if (entry.popularity <= 0
                                    || entry.links.size() <= entry.images
                                            .size()) {
                                shouldUpdate = false;
                            }
                            // load the images that are still missing
                            if (shouldUpdate) {
                                appState.taskQueue
                                        .enqueue(new ChannelUpdateTask(entry,
                                                appState, this));
                            }

                        }
                    }

                    BankResponse selectedDelegate = poiList.getSelected();
                    // showBranch runs only for a PoiListLoader controller; other lists get no
                    // detail rows here.
                    if (poiList instanceof PoiListLoader) {
                        showBranch(selectedDelegate, node);
                    }
                }

                // A lastCode of -1 makes onPageShow skip reading a selected title from the page.
                lastCode = -1;
                if (mainContainer != null) {
                    mainContainer.isScrolling = true;
                }
            }
        } catch (Exception e) {
            // Any exception while building is swallowed, so the page may be partly built, but the
            // countdown and visibility steps below still run.
            AppUtils.noOp();
        }

        // A running code countdown survives the rebuild by starting a new one-second timer. Its
        // count is put back at cursorPos unless a digit is already there. For example, text
        // "Resend in s" with cursorPos 10 and blinkCount 60 becomes "Resend in 60s". cursorPos is
        // a string holding an index inside the text.
        if (currentInput != null
                && currentInput.blinkCount > 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            int cursorPos = Integer.parseInt(currentInput.cursorPos);
            StringBuffer buffer = new StringBuffer(currentInput.getText());
            char ch = buffer.charAt(cursorPos);
            if (ch > '9' || ch < '0') {
                buffer.insert(
                        Integer.parseInt(currentInput.cursorPos),
                        currentInput.blinkCount);
            }

            this.currentInput.setText(buffer.toString());
            countdownTimer = new Timer();
            countdownTimer.schedule(new RefreshTimerTask(this), 0L,
                    1000L);
        }

        // The visibility update is posted to the UI thread after the page is built.
        runOnUiThread(new LotteryVisibilityRunnable(this));

    }

    /**
     * Rebuilds the page when navigation returns here. With the tab visible, the channel list is
     * rebuilt; otherwise navData, which must be a PoiEntry or null, is shown through showChannel.
     */
    final void resumeChannel(Object navData) {
        appState.poiRepository.getHistoryLength();
        refreshDateViewsFromContainer();
        Object nodeData = navData;
        if (isVisible) {
            mainContainer.isAnimating = true;
            mainContainer.clearPage();
            mainContainer.resetIndex();
            mainContainer.padding = -1;
            loadChannelItems();
            // With exactly one channel, its button, the first child loadChannelItems added to the
            // cleared page, is triggered at once. Otherwise the channel names are pushed onto the
            // history, and onPageReady later recognises that String[] entry as the way back to
            // this list.
            if (appState.favoriteList.getChannelCount() == 1) {
                ((TextButton) mainContainer.getCurrentPage().getChildAt(0)).handleAction(this);
            } else {
                appState.poiRepository.push(appState.favoriteList
                        .getChannelNames());
            }
        } else {

            if (mainContainer != null) {
                // The container's top is recorded before showChannel rebuilds its contents.
                savedScrollTop = mainContainer.getTop();
            }

            showChannel((PoiEntry) nodeData);
        }

    }

    /**
     * Dispatches a link by its scheme prefix, and ignores a null url. lp: and channel: links
     * become http requests whose query string is sent as the body. showBranch:/ opens the current
     * POI's detail, and any other link goes to the base class.
     */
    @Override
    public final void openUrl(String url, BaseView sourceView) {

        String finalUrl = null;
        if (url != null) {
            String trimmedUrl = url.trim();
            // A url containing dycode loses its first seven characters before the prefix checks.
            if (trimmedUrl.contains("dycode")) {
                trimmedUrl = trimmedUrl.substring(7);
            }
            if (trimmedUrl.startsWith("lp:")) {
                url = "http" + trimmedUrl.substring(2);
                int paramIdx = url.indexOf("?");
                String postBody = null;
                if (paramIdx != -1) {
                    postBody = url.substring(paramIdx + 1);
                    url = url.substring(0, paramIdx);
                }
                if (sourceView instanceof BOCDetailView) {
                    ChannelItem currentItem = appState.channelList.getSelectedChannel();
                    // No channel is open on a page reached without one (contact us): not secure.
                    if (((BOCDetailView) sourceView).secretMode || currentItem != null && currentItem.selected) {
                        // secure requests go to the encrypted endpoints
                        int channelIdx = url.indexOf("/channel/");
                        int atomIdx = url.indexOf("/atompub/");
                        String modifiedUrl = null;
                        if (channelIdx != -1) {
                            modifiedUrl = url.substring(0, channelIdx)
                                    + "/channel_s/"
                                    + url.substring(channelIdx + 9);
                        } else if (atomIdx != -1) {
                            modifiedUrl = url.substring(0, atomIdx)
                                    + "/atompub_s/"
                                    + url.substring(atomIdx + 9);
                        }
                        if (modifiedUrl != null) {
                            url = modifiedUrl;
                        }

                        try {
                            postBody = AesUtil.encryptToBase64(postBody,
                                    AesUtil.cachedKey, AesUtil.cachedData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

                AppUtils.logLongText("+++ dealWithLink() +++");

                // Either of these two static flags sends the link through loadDetailLink;
                // otherwise a login view logs in with it and every other view loads its content.
                if (LPElevator.initialized) {
                    appState.channelManager.loadDetailLink(url, postBody, sourceView);
                } else if (CalendarView.dirty) {
                    appState.channelManager.loadDetailLink(url, postBody, sourceView);
                } else {
                    if (sourceView instanceof LPLoginView) {
                        appState.channelManager.loginWithLink(url, postBody, sourceView);
                    } else {
                        appState.channelManager
                                .loadLinkContent(url, postBody, sourceView);
                    }

                }
            } else if (trimmedUrl.startsWith("channel:")) {
                int matchIdx = trimmedUrl.indexOf("chlink/");
                int slashIdx = trimmedUrl.indexOf('/', matchIdx);
                int lastIdx = trimmedUrl.lastIndexOf('/');
                if (slashIdx == lastIdx) {
                    lastIdx = trimmedUrl.indexOf("?", matchIdx + 7);
                }

                String channelId = trimmedUrl.substring(matchIdx + 7, lastIdx);

                url = "http" + trimmedUrl.substring(7);
                int paramIdx = url.indexOf("?");
                String postBody = null;
                if (paramIdx != -1) {
                    postBody = url.substring(paramIdx + 1);
                    url = url.substring(0, paramIdx);
                }
                int channelIdx = url.indexOf("/channel/");
                int atomIdx = url.indexOf("/atompub/");
                // channel: links are secure without any check: the path always moves to the _s
                // endpoint when a marker is found, and the body is always encrypted.
                if (channelIdx != -1) {
                    finalUrl = url.substring(0, channelIdx) + "/channel_s/"
                            + url.substring(channelIdx + 9);
                } else if (atomIdx != -1) {
                    finalUrl = url.substring(0, atomIdx) + "/atompub_s/"
                            + url.substring(atomIdx + 9);
                }
                if (finalUrl == null) {
                    finalUrl = url;
                }
                try {
                    postBody = AesUtil.encryptToBase64(postBody,
                            AesUtil.cachedKey, AesUtil.cachedData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                appState.channelManager.loadLink(sourceView, channelId,
                        finalUrl, postBody, false);
            } else if (trimmedUrl.startsWith("showBranch:/")) {
                // The twelve-character prefix is replaced by the configured base url, for example
                // "showBranch:/a/b" becomes baseUrl + "a/b", and the current POI's detail is shown
                // with that content.
                PoiEntry bankNode = currentBranch;
                appState.poiRepository.channel.setContent(AppConfig.baseUrl
                        + trimmedUrl.substring(12));
                appState.channelManager.showDetail(bankNode, sourceView);
            } else {

                super.openUrl(trimmedUrl, sourceView);

            }
        }
    }

    final void setShowTab(boolean showTab) {
        isVisible = showTab;
    }

    /**
     * Called once per countdown tick. It rewrites the number at cursorPos, and once the count is
     * exhausted it disables the resend buttons, restores blankText and stops the timer.
     */
    final void tickCursorBlink() {
        if (currentInput == null) {
            countdownTimer.cancel();
        } else {
            if (currentInput.blinkCount < 0) {
                // countdown finished: disable the resend button and restore the text
                int btnCount = mainContainer.getPageChildCount();
                for (int btnIdx = 0; btnIdx < btnCount; btnIdx++) {
                    View child = mainContainer.getPageChildAt(btnIdx);
                    if (child instanceof TextButton
                            && ((TextButton) child)
                                    .getText()
                                    .equals(getString(R.string.validCodechange))) {
                        child.setEnabled(false);
                    }
                }
                // Clearing cursorPos and restoring blankText removes the count from the input.
                currentInput.cursorPos = null;
                this.currentInput.setText(currentInput.blankText);
                countdownTimer.cancel();
            } else {
                // Counting down from 60: "Resend in 60s" becomes "Resend in 60s" with blinkCount
                // 59 afterwards; the next tick removes "60" and inserts 59. The value 0 is shown
                // before the count drops to -1, and the tick after that one finishes.
                int cursorPos = Integer.parseInt(currentInput.cursorPos);
                StringBuffer buffer = new StringBuffer(currentInput.getText());
                // the count shown may have more than one digit
                while (cursorPos < buffer.length() && Character.isDigit(buffer.charAt(cursorPos))) {
                    buffer.deleteCharAt(cursorPos);
                }
                buffer.insert(
                        Integer.parseInt(currentInput.cursorPos),
                        currentInput.blinkCount);
                currentInput.blinkCount--;
                this.currentInput.setText(buffer.toString());
            }
            // the label paints only the lines reset() wraps
            currentInput.reset();
        }
    }

    /**
     * Besides storing the flag, this rebuilds the page from the history's top entry; onCreate uses
     * it to build the first page.
     */
    final void setPreTitleEnabled(boolean enabled) {
        preTitleEnabled = enabled;
        resumeChannel(appState.poiRepository.peek());
    }

    /**
     * Handles going back (onKeyDown calls it when the history holds more than one entry). It first
     * re-adds a stacked overlay view if there is one. Otherwise it pops the history according to
     * detailType and shows the previous channel list, POI or form, or reloads through
     * channelManager.
     */
    @Override
    final void onPageReady() {
        // In login mode this makes refreshViewFlags show the nobranch subtitle on the next page.
        if (AppUtils.loginMode) {
            AppUtils.showNoBranch = true;
        }
        AppConfig.rootView.hasPendingExit = true;
        AppUtils.pageBusy = false;
        if (titleBar == null) {
            AppUtils.showLogoutDialog(this);
        } else {
            if (SpinnerField.popupShowing) {
                SpinnerField.popupShowing = false;
            }
            // Hiding the keyboard fails when nothing has focus; that exception is ignored.
            try {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
            // Overlay views pushed earlier are shown again before any history is popped;
            // isSubmitting is cleared once the last one is taken.
            View view = popView();
            if (view != null) {
                addViewToContainer(view, false);
                if (isViewStackEmpty()) {
                    isSubmitting = false;
                }
            } else if (detailType == 3) {
                // In detail mode the popped entry is the previous POI. A null entry falls through
                // to the busy, reload and list cases below.
                PoiEntry lastSelection = (PoiEntry) appState.poiRepository
                        .pop();
                if (appState.poiRepository.getHistoryLength() == 0) {
                    addChannelHistory = true;
                }

                BankResponse selectedItem = appState.getController(this).getSelected();
                if (lastSelection != null) {
                    showChannel(lastSelection);
                } else if (appState.channelManager.isBusy()) {
                    appState.channelManager.clearBusy();
                    AppState.returnToView(this);
                } else if (!appState.channelManager.isLoggedIn() && selectedItem != null
                        && selectedItem.source != null && selectedItem.source != currentBranch) {
                    // When not logged in and the selected POI differs from the one shown, step 3
                    // reloads the current page; any other step resumes with the selected POI.
                    if (currentStep == 3) {
                        currentStep = 0;
                        appState.channelManager.reloadCurrent();
                    } else {
                        resumeChannel((Object) selectedItem.source);
                        AppUtils.runRefreshOnUi(this);
                    }
                } else {
                    // Otherwise the page drops to list mode. Without a pending change, the cache
                    // moves to the repository's level and channelManager resumes the selected
                    // item, after which selectedPoi is cleared.
                    detailType = 1;
                    if (!pendingChannelChange) {
                        appState.poiRepository.channel.cache
                                .setCurrent(appState.poiRepository.level);
                        appState.channelManager
                                .resumeChannel(selectedItem, this);
                        appState.poiRepository.selectedPoi = null;
                    } else {
                        showChannel(null);
                        AppUtils.runRefreshOnUi(this);
                    }
                }
            } else if (detailType == 2) {
                isEnabled = false;
                // Step 1 consumes one back press without popping unless loadCount is 1; every
                // other step pops one history entry.
                if (currentStep != 1) {
                    appState.poiRepository.pop();
                } else {
                    currentStep = 0;
                    if (loadCount == 1) {
                        appState.poiRepository.pop();
                    }
                }

                // The new top entry decides the page: a String[] pushed by resumeChannel means the
                // channel list, and anything else is taken as a PoiEntry or null.
                Object navData = appState.poiRepository.peek();
                if (navData instanceof String[]) {
                    // back to the channel list
                    cancelTimer();
                    // Returning to the channel list clears responseData and sets detailType 0.
                    layoutContainer();

                    appState.favoriteList.getChannelNames();

                    loadChannelItems();
                    detailType = 0;
                    refreshDateViewsFromContainer();
                    appState.poiRepository.responseData = null;
                    // A selected channel id starting with dx clears sessionFlag and repaints the
                    // title bar.
                    if (appState.favoriteList.getSelectedId().startsWith("dx")) {
                        SessionState.sessionFlag = false;
                        titleBar.invalidate();
                    }
                } else {
                    PoiEntry selectedPoi = (PoiEntry) navData;
                    if (appState.poiRepository.getHistoryLength() == 0) {
                        addChannelHistory = true;
                    }
                    if (selectedPoi != null) {
                        // Step 3 reloads instead of showing the POI; with dialogs disabled nothing
                        // more happens.
                        if (currentStep == 3) {
                            currentStep = 0;
                            appState.channelManager.reloadCurrent();
                            return;
                        }
                        if (!isDialogEnabled) {
                            return;
                        }
                        // The POI is shown by a PaymentTask that is registered with the task queue
                        // and then run at once.
                        PaymentTask showTask = new PaymentTask(this, selectedPoi);
                        appState.taskQueue.showTask(this, showTask, false);
                        appState.taskQueue.runNow(this, showTask);
                    } else if (pendingChannelChange) {
                        try {
                            // A pending channel change parses the stored response into POIs; a
                            // parse failure is swallowed and the list is still attached. More than
                            // one POI, or settings whose initial is not 1, gives detail mode 3, so
                            // a single POI with initial 1 gives mode 2.
                            appState.poiRepository.parsePois(
                                    appState.poiRepository.channel,
                                    appState.poiRepository.responseData);
                        } catch (Exception e) {
                            AppUtils.noOp();
                        }
                        appState.getController(this)
                                .attach(appState.poiRepository);
                        if (appState.getController(this).size() > 1
                                || getCurrentList().initial != 1) {
                            detailType = 3;
                        } else {
                            detailType = 2;
                        }
                        showChannel(appState.poiRepository.selectedPoi);
                        AppUtils.runRefreshOnUi(this);
                        pendingChannelChange = false;
                    } else if (appState.channelManager.isLoggedIn()
                            && !showQueryView) {
                        detailType = 3;
                        showQueryView = true;
                        showChannel(null);
                        AppUtils.runRefreshOnUi(this);
                    } else if (!appState.channelManager.isLoggedIn()) {
                        PoiList poiList = null;
                        if (appState.getController(this) != null) {
                            poiList = appState.getController(this);
                        }

                        BankResponse selectedItem = null;
                        if (poiList != null) {
                            selectedItem = poiList.getSelected();
                        }
                        if (selectedItem != null && selectedItem.source != currentBranch) {
                            if (currentStep == 3) {
                                currentStep = 0;
                                appState.channelManager.reloadCurrent();
                            } else {
                                // A busy indicator is shown and the selected result is displayed
                                // 600 ms later by a timer task.
                                appState.taskQueue.showTask(this, null, false);
                                new Timer().schedule(new ResultDisplayTask(
                                        this, selectedItem), 600L);
                            }
                        } else {
                            // With nothing else to show, channelManager refreshes the view from
                            // the first focus position.
                            focusIndex = 0;
                            appState.channelManager.refreshView(this);
                        }
                    } else {
                        focusIndex = 0;
                        appState.channelManager.refreshView(this);
                    }
                }

            } else if (detailType == 1) {
                // POI-list mode repeats the pending-change, query-form and refresh choices made
                // for mode 2, without popping the history first.
                if (pendingChannelChange) {
                    try {
                        appState.poiRepository.parsePois(
                                appState.poiRepository.channel,
                                appState.poiRepository.responseData);
                    } catch (Exception e) {
                        AppUtils.noOp();
                    }
                    appState.getController(this)
                            .attach(appState.poiRepository);
                    if (appState.getController(this).size() > 1
                            || getCurrentList().initial != 1) {
                        detailType = 3;
                    } else {
                        detailType = 2;
                    }
                    showChannel(appState.poiRepository.selectedPoi);
                    AppUtils.runRefreshOnUi(this);
                    pendingChannelChange = false;
                } else if (appState.channelManager.isLoggedIn() && !showQueryView) {
                    detailType = 3;
                    showQueryView = true;
                    showChannel(null);
                    AppUtils.runRefreshOnUi(this);
                } else {
                    focusIndex = 0;
                    appState.channelManager.refreshView(this);
                }
            } else {
                focusIndex = 0;
                appState.channelManager.refreshView(this);
            }
            // The root layout is repainted whichever branch ran.
            rootLayout.invalidate();
        }
    }

    /**
     * Starts the current channel and tells channelManager which menu entry to select, then saves
     * the channel inputs.
     */
    @Override
    final void onPageShow() {
        ChannelItem selectedEntry = appState.poiRepository.channel;
        selectedEntry.start();
        String selectedTitle;

        try {
            // A title is read only in mode 1 with lastCode of at least 2, from the LabelTextView
            // at index lastCode; for example lastCode 1 or -1 gives null. A child of another type
            // throws and also gives null.
            selectedTitle = lastCode - 2 >= 0 && selectedEntry.getMode() == 1
                    ? ((LabelTextView) mainContainer.getCurrentPage().getChildAt(lastCode)).getText().toString()
                    : null;
        } catch (Exception e) {
            selectedTitle = null;
            AppUtils.noOp();
        }
        appState.channelManager.selectMenuItem(selectedTitle, this);
        ChannelManager.saveChannelInputs(this);
    }

    /**
     * Tracks vertical drags for gestureHandler, while every event still reaches the normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                touchDownY = y;
                try {
                    return super.dispatchTouchEvent(ev);
                } catch (Exception e) {
                    AppUtils.noOp();
                    gestureHandler = null;
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_MOVE:
                if (gestureHandler != null) {
                    // scrollExtent is positive when the finger moves up; for example a down at y
                    // 500 and a move to y 420 gives 80.
                    gestureHandler.scrollExtent = touchDownY - y;
                    gestureHandler.onTouchEvent(ev);
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                gestureHandler = null;
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Handles the contact picker result (request 100) by collecting the picked contact's phone
     * numbers. One number fills the matching input at once, several open a choice dialog, and none
     * re-enables the phone import inputs. Every request code is then passed to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Cursor contactCursor;
        // 100: a contact was picked to fill in a mobile number
        if (requestCode == 100) {
            // A null intent leaves the cursor null, so no numbers are collected and the no-number
            // branch runs.
            if (intent != null) {
                contactCursor = getContentResolver().query(intent.getData(), null, null, null, null);
            } else {
                contactCursor = null;
            }
            Vector<String> phoneNumbers = new Vector<String>();
            if (contactCursor != null) {
                contactCursor.moveToFirst();
                String id = contactCursor.getString(contactCursor.getColumnIndex("_id"));
                // Phone rows are read only when the contact's has_phone_number column is "1"; they
                // are matched by the contact's _id.
                if (contactCursor.getString(contactCursor.getColumnIndex("has_phone_number")).compareTo("1") == 0) {
                    Cursor phoneCursor = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            "contact_id = ?", new String[] { id }, null);
                    while (phoneCursor.moveToNext()) {
                        String phone = phoneCursor.getString(phoneCursor
                                .getColumnIndex("data1"));
                        // Only one rule applies per number: dashes are removed, otherwise a
                        // leading "86" or "+86" is stripped. For example "+8613800000000" loses
                        // "+86", while "+86-138" only loses its dashes.
                        if (phone.contains("-"))
                            phone = phone.replace("-", "");
                        else if (phone.startsWith("86"))
                            phone = phone.substring(2);
                        else if (phone.startsWith("+86"))
                            phone = phone.substring(3);

                        phoneNumbers.add(phone);
                    }
                    phoneCursor.close();
                }
                contactCursor.close();
            }
            // Inputs are searched in the root view's addedViews, so AppConfig.rootView must be
            // this class. The search stops at the first EditField named MOBILENO or the
            // LPPhoneNoImport whose label matches pendingPhoneNo; spaces are removed from the
            // number.
            if (phoneNumbers.size() == 1) {
                final int size = ((BOCDetailView) AppConfig.rootView).addedViews.size();
                for (int j = 0; j < size; j++) {
                    Object addedView = ((BOCDetailView) AppConfig.rootView).addedViews.get(j);
                    if ((addedView instanceof EditField)) {
                        EditField editField = (EditField) addedView;
                        if (editField.value.equals("MOBILENO")) {
                            editField.setText(phoneNumbers.elementAt(0).toString().replace(" ", ""));
                            break;
                        }
                    } else if (((addedView instanceof LPPhoneNoImport))
                            && (((LPPhoneNoImport) addedView).getLabelText()
                            .equals(pendingPhoneNo))) {
                        pendingPhoneNo = "";
                        ((LPPhoneNoImport) addedView).getInput().setEnabled(true);
                        ((LPPhoneNoImport) addedView).setInputText(phoneNumbers.elementAt(0).toString()
                                .replace(" ", ""));
                        break;
                    }

                }
            } else if (phoneNumbers.size() > 1) {
                // The user picks one of several numbers from this dialog; the listener receives
                // the same array, and the dialog is not shown while the activity is finishing.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("请选择手机号");
                String[] arrayStr = new String[phoneNumbers.size()];
                for (int j = 0; j < phoneNumbers.size(); j++) {
                    arrayStr[j] = (String) phoneNumbers.elementAt(j);
                }
                dialogBuilder
                        .setItems(arrayStr, new PhoneNumberPickListener(this, arrayStr));

                if (!this.isFinishing()) {
                    dialogBuilder.show();
                }
            } else {
                // With no number found, every phone import input is enabled again.
                final int size = ((BOCDetailView) AppConfig.rootView).addedViews.size();
                for (int j = 0; j < size; j++) {
                    Object addedView = ((BOCDetailView) AppConfig.rootView).addedViews.get(j);
                    if ((addedView instanceof LPPhoneNoImport))
                        ((LPPhoneNoImport) addedView).getInput().setEnabled(true);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Rebuilds the top bar for the new orientation: the title bar is resized to the screen width
     * and re-added, and the menu layouts are refreshed if the menu bar is showing.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        this.topBar.removeAllViews();
        int orientation = getResources().getConfiguration().orientation;
        onOrientationChanged(orientation);
        this.titleBar.setWidth(AppUtils.screenWidth);
        this.topBar.addView(this.titleBar);
        if (this.mainContainer.menuBar.isShown()) {
            ViewState.refreshLayout(this.mainContainer.menuBar, MapTileLayer.markerPin);
            ViewState.refreshLayout(this.statusBar.menuView,
                    MapTileLayer.scaledCallout);
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Sets up a fresh activity from its intent extras: it builds the layout, the shared menu icons
     * and the four-entry bottom menu, then the first page. Every step except registering with
     * ExitApplication runs only when there is no saved state.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ExitApplication.getInstance().addActivity(this);

        if (icicle == null) {
            // Other code, such as onActivityResult, reaches this instance through
            // AppConfig.rootView.
            AppConfig.rootView = this;
            addChannelHistory = false;
            presenter = new ViewClickHandler(this);
            actionBar = presenter;

            Bundle extras = getIntent().getExtras();
            boolean showTitle = true;
            if (extras != null) {
                preTitleEnabled = extras.getBoolean("getPreTitle");
                isVisible = extras.getBoolean("showTab");
                runChangeChannel = extras.getBoolean("isRunChangeChannel");
                addChannelHistory = extras
                        .getBoolean("isAddChannelHistory");
                showQueryView = extras.getBoolean("isShowQueryView");
                detailType = extras.getInt("detailType");
                accessory = extras.getString("accessory");
                qrCodeUrl = extras.getString("ewmurl");
                secretMode = extras.getBoolean("isSecret");
                showTitle = extras.getBoolean("showUp");
            }

            initLayout(this);
            // menu icons are a quarter of the screen width wide
            int right = (int) (AppUtils.screenWidth >> 2);
            // Icons are a quarter of the screen wide and 0.625 of that high; for example a width
            // of 1080 gives 270 by 168.
            int bottom = (int) (right * 0.625F);
            // The icons are static and load only when still null, so later instances reuse the
            // scaled bitmaps.
            if (MenuLayout.normalIcon == null) {
                MenuLayout.normalIcon = ImageHelper.loadBitmap(
                        getResources(), R.drawable.buttommenuitem9);
                MenuLayout.normalIcon = AppUtils.scaleBitmap(
                        MenuLayout.normalIcon, right, bottom, 0);
            }
            if (MenuLayout.pressedIcon == null) {
                MenuLayout.pressedIcon = ImageHelper.loadBitmap(
                        getResources(), R.drawable.buttommenuitem10);
                MenuLayout.pressedIcon = AppUtils.scaleBitmap(
                        MenuLayout.pressedIcon, right, bottom, 0);

            }
            if (MenuLayout.disabledIcon == null) {
                MenuLayout.disabledIcon = ImageHelper.loadBitmap(
                        getResources(), R.drawable.buttommenuitem11);
                MenuLayout.disabledIcon = AppUtils.scaleBitmap(
                        MenuLayout.disabledIcon, right, bottom, 0);
            }
            if (MenuLayout.selectedIcon == null) {
                MenuLayout.selectedIcon = ImageHelper.loadBitmap(getResources(), R.drawable.com_setting);
                MenuLayout.selectedIcon = AppUtils.scaleBitmap(
                        MenuLayout.selectedIcon, right, bottom, 0);
            }
            if (MenuLayout.hoverIcon == null) {
                MenuLayout.hoverIcon = ImageHelper.loadBitmap(getResources(), R.drawable.com_help);
                MenuLayout.hoverIcon = AppUtils.scaleBitmap(
                        MenuLayout.hoverIcon, right, bottom, 0);
            }
            if (MenuLayout.checkedIcon == null) {
                MenuLayout.checkedIcon = ImageHelper.loadBitmap(getResources(), R.drawable.com_about);
                MenuLayout.checkedIcon = AppUtils.scaleBitmap(
                        MenuLayout.checkedIcon, right, bottom, 0);
            }
            if (MenuLayout.focusIcon == null) {
                MenuLayout.focusIcon = ImageHelper.loadBitmap(getResources(), R.drawable.com_contact);
                MenuLayout.focusIcon = AppUtils.scaleBitmap(
                        MenuLayout.focusIcon, right, bottom, 0);
            }
            if (MenuLayout.extraIcon == null) {
                MenuLayout.extraIcon = ImageHelper.loadBitmap(
                        getResources(), R.drawable.com_qrcode);
                MenuLayout.extraIcon = AppUtils.scaleBitmap(
                        MenuLayout.extraIcon, right, bottom, 0);
            }

            String[] sentTexts = new String[4];
            Bitmap[] defaultSpotImages = new Bitmap[4];
            Bitmap[] ratingImages = new Bitmap[4];

            // Each of the four menu entries pairs one bitmap from each array with its text, in the
            // order given here.
            MenuLayout.menuItems = new String[4];
            for (int index = 0; index < 4; index++) {
                if (index == 0) {
                    ratingImages[0] = MenuLayout.pressedIcon;
                    defaultSpotImages[0] = MenuLayout.checkedIcon;
                    sentTexts[0] = "手机银行";
                }
                if (index == 1) {
                    ratingImages[1] = MenuLayout.normalIcon;
                    defaultSpotImages[1] = MenuLayout.hoverIcon;
                    sentTexts[1] = "短信服务";
                }
                if (index == 2) {
                    ratingImages[2] = MenuLayout.disabledIcon;
                    defaultSpotImages[2] = MenuLayout.focusIcon;
                    sentTexts[2] = "联系我们";
                }
                if (index == 3) {
                    ratingImages[3] = MenuLayout.selectedIcon;
                    defaultSpotImages[3] = MenuLayout.extraIcon;
                    sentTexts[3] = "二维码";
                }
            }
            statusBar = new MenuLayout(this, sentTexts, defaultSpotImages,
                    ratingImages);
            bottomBar.addView(statusBar);
            rootLayout.setBackgroundResource(R.drawable.logo_top_back);
            setMessageType(5, null);
            setScreenshotBackground(this);

            AppConfig.hasPermission = false;
            preTitleEnabled = false;
            Paint itemTextPaint = new Paint();
            itemTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            itemTextPaint
                    .setTextSize(AppConfig.fontSizeMedium);
            // The bottom button must exist before setPreTitleEnabled builds the first page, since
            // showChannel and showBranch may add it.
            bottomButton = TextButton.create(this, getString(R.string.Change_net), Color.WHITE, false);
            TextButton.releaseResources();
            TextButton.prepareResources();
            viewIndex = Color.BLACK;
            // The first page is built here, from the history's top entry.
            setPreTitleEnabled(preTitleEnabled);
            if (runChangeChannel) {
                appState.channelManager.changeChannel(this, appState
                        .favoriteList.getSelectedIndex());

            }

            AppUtils.runRefreshOnUi(this);
            inputMethodManager = (InputMethodManager) this
                    .getSystemService("input_method");

            if (accessory != null) {
                titleBar.setTitle(PageXmlHandler.pageTitleName);
            }
            // This runs after the page build, so the showUp extra overrides the sessionFlag that
            // refreshViewFlags set.
            SessionState.sessionFlag = showTitle;

            mainContainer.invalidate();

        }
    }

    /**
     * The bottom menu updates its items after the activity has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        statusBar.updateItems();
    }

    /**
     * Handles the back key: at the root of the history it logs out or starts a session check, and
     * elsewhere it goes back through onPageReady. The key is consumed even while a press is being
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        AppUtils.logLongText("keycode_home:3===" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // ignore repeated back presses while one is being handled
                if (isBackEnabled) {
                    isBackEnabled = false;
                    BaseView.debugMode = true;

                    // At the root, login mode asks about logging out; otherwise the history is
                    // cleared, a busy indicator is shown and a session check runs after 600 ms.
                    if (appState.poiRepository.getHistorySize() <= 1) {
                        if (AppUtils.loginMode) {
                            AppUtils.showLogoutDialog(this);
                        } else {
                            appState.taskQueue.showTask(this, null, true);
                            appState.poiRepository.clearHistory();
                            new Timer().schedule(new SessionCheckTask(this), 600);
                            ViewState.selectedIndex = 0;
                        }

                    } else {
                        onPageReady();
                    }
                    isBackEnabled = true;
                }
                return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
