/*
 * Turns server XML, fed through SAX callbacks, into app data or Android views; the init method
 * called before parsing sets the mode, and the mode decides what each tag does. startElement
 * pushes the tag, keeps its attributes and sets state 2, characters gathers text into the text
 * buffer, and endElement sets state 3, dispatches, then clears the text and pops the tag. In page
 * mode, handleHtmlTag, endHtmlTag and addInput drive a ViewBuilder that holds the current node,
 * pending text, style stack and form layouter; some controls are made on the UI thread while the
 * parser thread waits. The other modes fill help text, a ClientConfig with channels, a channel
 * list, a PoiEntry or a vector of entries. release drops the buffers and cached item lists once
 * parsing is over.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the server's XML. The mode chosen by one of the init methods decides
 * whether help text, the phone identity, a channel list, a page, a POI or a list of
 * entries is built.
 */
final class PageXmlHandler extends DefaultHandler {
	/**
	 * Static, so the value of the hidden input with this name stays readable after the handler is
	 * gone; each such input replaces it.
	 */
	static String hiddenCjrOrLxr;
	static boolean tableBorderFlag;
	/**
	 * Value of the hidden input named ewp_PageTitle (name matched ignoring case), kept static for
	 * screens read after parsing.
	 */
	static String pageTitle;
	/**
	 * The name attribute of the last title start tag seen in page mode; a title without one sets
	 * it to null.
	 */
	static String pageTitleName;
	static boolean enabled = true;
	LPThreeDFucai threeDFucai;
	LPMenuController menuController;
	LPLotteryTable lotteryTable;
	LPLotteryAnnouncementCell announcementCell;
	LPPhoneNoImport phoneNoImport;
	ChannelItem channel;
	PoiEntry poi;
	FormField param;
	ClientConfig phoneIdentity;
	Attributes attributes;
	/**
	 * True when the select's save attribute contains "yes"; the select's end tag then restores a
	 * saved option from AppState.savedProperties.
	 */
	boolean saveSelect;
	// The select being read has the multiple attribute: its options become check boxes.
	boolean selectMultiple;
	/**
	 * Container that collects radios marked segment or switch "yes" with the same name.
	 * startDocument and every TD end set it to null, so a new table cell starts a new group.
	 */
	ContainerView segmentGroup;
	/**
	 * Accessory attribute of the select being read inside a form; the select's end tag moves it
	 * into the SpinnerField and clears it, and endDocument clears it too.
	 */
	String selectAccessory;
	String workspaceTitle;
	String user;
	String serviceUrl;
	/**
	 * The param* fields hold the attributes of the last param, select, label or option read; later
	 * end tags and option start tags both read and overwrite them.
	 */
	String paramName;
	String paramLabel;
	String paramValue;
	String paramType;
	String paramPlaceholder;
	String paramSort;
	String paramSortKey;
	String paramFillType;
	boolean paramChecked;
	/**
	 * Row of underscores sized to the page width by initPage; each HR start adds it as a rule
	 * line.
	 */
	StringBuffer ruleLine;
	/**
	 * The option* fields capture one option's attributes at its start tag; the option's end tag
	 * turns them into a SpinnerItem and sets them back to null so they don't carry over to the
	 * next option.
	 */
	String optionSelected;
	Vector entries;
	String optionGroup;
	String optionRef;
	String[] optionEnable;
	String[] optionDisable;
	String[] optionVisible;
	String[] optionInvisible;
	ButtonPanel cinema;
	/**
	 * Top of tagStack, refreshed at every start and end tag; at a start tag it is the tag just
	 * opened.
	 */
	String currentTag;
	/**
	 * Names of the open tags. startElement pushes before dispatch and endElement pops after
	 * dispatch, so checks such as contains("form") also see the tag being handled.
	 */
	Stack tagStack;
	/**
	 * SpinnerItems gathered between a single select's start and end tags; created or cleared at
	 * the select start, cleared again after the SpinnerField is built.
	 */
	Vector options;
	private String divId;
	private String divStyle;
	private String divClass;
	private String divName;
	/**
	 * Type of the input whose start tag built the current node; its end tag branches on it to
	 * attach text, then sets it to "".
	 */
	String inputType;
	/**
	 * Set when characters starts a new buffer; collectText and endElement clear it so the same
	 * text is never collected twice.
	 */
	boolean hasText;
	boolean inLotteryCardFlow;
	boolean inMenuController;
	boolean inLotteryTable;
	/**
	 * True from the start of a DIV whose name has a cached item list until that DIV's end;
	 * meanwhile other tags only drop pending text and push no style.
	 */
	boolean divCached;
	/**
	 * Number of DIVs open inside the cached DIV.
	 */
	private int cachedDivDepth;
	/**
	 * One entry per open DIV, true when it was hidden at its start.
	 */
	private Stack<Boolean> divHiddenStack = new Stack<>();
	boolean isChinese;
	/**
	 * 0 help, 1 identity, 2 channel list, 3 page, 4 POI, 5 entries; the handler is in help mode
	 * until an init method changes it.
	 */
	int mode;
	// 0 not started, 1 document ended, 2 in start tag, 3 in end tag, 4 in characters
	int state;
	/**
	 * Count of characters calls since the buffer was last restarted; 0 makes the next call start a
	 * new buffer, because SAX may split one text run over several calls.
	 */
	int charCount;
	BaseView baseView;
	LPHelpView helpView;
	ViewBuilder pageBuilder;
	ChannelList channelList;
	PageStyle textStyle;
	ChannelItem collection;
	LPLotteryCardFlow lotteryCardFlow;
	LPDoubleBall doubleBall;
	/**
	 * Set by a P start tag so collectText indents the paragraph's text; P end, document start and
	 * end, and every characters call clear it.
	 */
	boolean indentParagraph = false;
	/**
	 * These five constants hold the mode numbers for help through POI; the entries mode 5 has
	 * none, and the dispatch switches compare mode with literals.
	 */
	final int modeHelp;
	final int modeIdentity;
	final int modeChannels;
	final int modePage;
	final int modePoi;
	/**
	 * Text of the current run; endElement sets it to null after dispatch, so every reader checks
	 * it for null first.
	 */
	StringBuffer text;
	private AppState app;

	/**
	 * The handler starts in help mode with an empty text buffer; an init method must pick the real
	 * mode and targets before parsing begins.
	 */
	PageXmlHandler(AppState app) {
		modeHelp = 0;
		modeIdentity = 1;
		modeChannels = 2;
		modePage = 3;
		modePoi = 4;
		text = new StringBuffer();
		this.app = app;
	}

	/**
	 * Builds the control for an input start tag and leaves it in builder.currentNode; the input end
	 * tag attaches its text and flushes it. Search, text, password and phone fields are made on
	 * the UI thread while the parser thread waits for them.
	 */
	private void addInput(BaseView view, ViewBuilder builder) throws InterruptedException {
		if (text != null) {
			text.toString().trim();
		}
		String type = attr("type");
		String name = attr("name");
		String value = attr("value");
		String backValue = attr("backValue");
		// isChinese is true only when the attribute is present and non-empty.
		if (attr("isChinese") != null && !attr("isChinese").equals("")) {
			isChinese = true;
		} else {
			isChinese = false;
		}
		// styleIndex falls back to 1 when the attribute is absent or not a number, since parseInt
		// throws on both and the catch keeps the default.
		int styleIndex = 1;
		try {
			styleIndex = Integer.parseInt(attr("styleIndex"));
		} catch (Exception ex) {}
		inputType = type;
		// Text and password inputs take the last branch, which builds edit fields or date pickers;
		// every other type is handled here.
		if (!type.equals("text") && !type.equals("password")) {
			if (type.equals("label")) {
				LabelTextView label = new LabelTextView(view, "", false, false);
				label.setFocusable(false);
				// parseInt throws when delay is absent or not numeric; the exception leaves
				// addInput before the label becomes the current node and is swallowed by
				// startElement.
				label.blinkCount = Integer.parseInt(attr("delay"));
				label.cursorPos = attr("offset");
				label.blankText = attr("caption");
				label.setTag(name);
				label.choices = AppUtils.splitString(attr("dismiss"), ",");
				label.options = AppUtils.splitString(attr("unfocusable"), ",");
				label.setEncryptMode(attr("encryptMode"));
				builder.currentNode = label;
				view.currentInput = label;
			} else if (type.equals("radio")) {
				String selected = attr("selected");
				String sort = attr("sort");
				String sortKey = attr("sortkey");
				String trueSave = attr("truesave");
				String[] enable = AppUtils.splitString(attr("enable"), ",");
				String[] disable = AppUtils.splitString(attr("disable"), ",");
				String[] visible = AppUtils.splitString(attr("visible"), ",");
				String[] invisible = AppUtils.splitString(attr("invisible"), ",");
				// builder.pendingText holds text collected before this start tag; the input's end
				// tag replaces the caption with the text found inside the input.
				RadioButtonField radio = RadioButtonField.create(view, builder.pendingText, name, sort, sortKey);
				radio.trueSave = trueSave;
				radio.subtitle = name;
				radio.ticketCode = value;
				// The segment attribute chooses segment grouping; when it is absent, switch is
				// read instead.
				radio.imageKey = attr("segment");
				if (radio.imageKey == null) {
					radio.imageKey = attr("switch");
				}
				radio.targetTag = attr("reitem");
				radio.specialLabel = attr("searchkey");
				radio.displayText = backValue;
				radio.optionNames = enable;
				radio.optionValues = disable;
				radio.optionHints = visible;
				radio.optionExtras = invisible;
				radio.setTag(name);
				// Only inside a form does the control report to the form's layouter, which the
				// FORM start tag created.
				if (tagStack.contains("form")) {
					radio.setHandler(this.pageBuilder.layouter);
				}
				radio.setEncryptMode(attr("encryptMode"));
				// With segment or switch "yes", consecutive radios with the same name share one
				// ContainerView, which becomes the current node; a different name starts a new
				// group. Radios a, a, b give a group for a with two children, then a group for b.
				// layoutMode gets the radio's 1-based position in its group. A key other than
				// "yes" leaves currentNode unset here.
				if (radio.imageKey != null) {
					if (radio.imageKey.equalsIgnoreCase("yes")) {
						if (segmentGroup == null) {
							segmentGroup = new ContainerView(view, radio.subtitle);
						} else if (!segmentGroup.tag.equalsIgnoreCase(radio.subtitle)) {
							segmentGroup = null;
							segmentGroup = new ContainerView(view, radio.subtitle);
						}
						segmentGroup.addView(radio);
						radio.layoutMode = segmentGroup.getChildCount();
						builder.currentNode = segmentGroup;
						ViewBuilder.applyStyle(radio, this.pageBuilder.peekStyle(), this.pageBuilder.styleMap);
					}
				} else {
					builder.currentNode = radio;
				}
				// Selection order: a selected attribute checks the radio when nothing is saved
				// under its name; otherwise a saved value plus truesave checks it; otherwise it is
				// checked when no radio of its group is checked yet, so the first radio of a group
				// is checked by default.
				selection: {
					if (selected != null) {
						if (AppState.savedProperties.get(radio.subtitle) == null) {
							radio.selectExclusive();
							break selection;
						}
					}
					if (AppState.savedProperties.get(radio.subtitle) != null && radio.trueSave != null) {
						radio.selectExclusive();
					} else {
						if (ViewBuilder.findCheckedItem(this.baseView, radio) == null) {
							radio.selectExclusive();
						}
					}
				}
				// A searchkey attribute unchecks the radio after all the choices above.
				if (radio.specialLabel != null) {
					radio.setChecked(false);
				}
				// The change listener that enables, disables, shows or hides other fields is added
				// only when one of those four lists was given.
				if (radio.optionNames != null || radio.optionValues != null || radio.optionHints != null
						|| radio.optionExtras != null) {
					radio.setOnCheckedChangeListener(new CheckChangeListener(this, radio, view));
				}
			} else if (type.equals("checkbox")) {
				String checked = attr("checked");
				// checked wins over selected, and a checked attribute that is present counts as
				// checked even when empty, since only null is tested.
				String selected = checked == null ? attr("selected") : checked;
				String[] enable = AppUtils.splitString(attr("enable"), ",");
				String[] disable = AppUtils.splitString(attr("disable"), ",");
				String[] visible = AppUtils.splitString(attr("visible"), ",");
				String[] invisible = AppUtils.splitString(attr("invisible"), ",");
				boolean isChecked = selected != null;
				CheckBoxView checkBox = CheckBoxView.create(builder.pendingText, view);
				checkBox.setChecked(isChecked);
				checkBox.valueText = name;
				checkBox.alternateText = value;
				checkBox.onTexts = enable;
				checkBox.offTexts = disable;
				checkBox.onImages = visible;
				checkBox.offImages = invisible;
				checkBox.setTag(name);
				if (tagStack.contains("form")) {
					checkBox.setHandler(this.pageBuilder.layouter);
				}
				checkBox.setEncryptMode(attr("encryptMode"));
				checkBox.displayText = backValue;
				checkBox.updateWidth();
				builder.currentNode = checkBox;
				if (checkBox.onTexts != null || checkBox.offTexts != null || checkBox.onImages != null
						|| checkBox.offImages != null) {
					// The check box is disabled when its own name appears in its disable list.
					if (checkBox.offTexts != null) {
						for (int index = 0; index < checkBox.offTexts.length; index++) {
							if (checkBox.valueText.equals(checkBox.offTexts[index])) {
								checkBox.setEnabled(false);
								break;
							}
						}
					}
					checkBox.setOnCheckedChangeListener(new CheckedListener(this, checkBox, view));
				}
			} else if (!type.equals("submit") && !type.equals("reset")) {
				if (type.equals("button")) {
					String noCancel = attr("nocancel");
					String accessory = attr("accessory");
					String buttonAction = attr("buttonAction");
					TextButton button = TextButton.create(view, value, styleIndex, false);
					if (noCancel != null && noCancel.equals("true")) {
						button.noCancel = true;
					}
					button.caption = type;
					button.name = name;
					// A button named ewp_relogin marks that a new login is needed and the session
					// expired, and hides any pending dialog on the UI thread; errors from that
					// step are only printed.
					if (button.name.equalsIgnoreCase("ewp_relogin")) {
						AppConfig.needRelogin = true;
						try {
							if (AppConfig.rootView.pendingDialog != null) {
								AppConfig.rootView.runOnUiThread(new HideViewRunnable(this, view));
							}
						} catch (Exception ex) {
							System.out.println(ex.getMessage());
						}
						AppConfig.sessionExpired = true;
					}
					button.label = value;
					button.href = attr("href");
					button.setTag(name);
					button.setEncryptMode(attr("encryptMode"));
					button.accessory = accessory;
					button.action = buttonAction;
					builder.currentNode = button;
				} else if (type.equals("lottery")) {
					String color = attr("color");
					String startNumber = attr("startnum");
					String count = attr("count");
					String limit = attr("limit");
					String randomBall = attr("randomball");
					String needZero = attr("needzero");
					String relative = attr("relative");
					String focusable = attr("focusable");
					String delimiter = attr("delimiter");
					String lotteryBall = attr("lotteryball");
					LotteryBallView balls = new LotteryBallView(this.baseView);
					balls.groupKey = name;
					balls.setTag(name);
					balls.ballStyle = styleIndex;
					if (color != null && !color.equals("")) {
						if (color.equalsIgnoreCase("red")) {
							balls.setBallType(0);
						} else if (color.equalsIgnoreCase("blue")) {
							balls.setBallType(1);
						}
					}
					if (startNumber != null && !startNumber.equals("")) {
						int number = 0;
						try {
							number = Integer.parseInt(startNumber);
						} catch (Exception ex) {}
						balls.setStartNumber(number);
					}
					if (count != null && !count.equals("")) {
						int number = 6;
						try {
							number = Integer.parseInt(count);
						} catch (Exception ex) {}
						balls.setBallCount(number);
					}
					if (limit != null && !limit.equals("")) {
						int number = -1;
						try {
							number = Integer.parseInt(limit);
						} catch (Exception ex) {}
						balls.setSelectLimit(number);
					}
					if (randomBall != null && !randomBall.equals("")) {
						int number = -1;
						try {
							number = Integer.parseInt(randomBall);
						} catch (Exception ex) {}
						balls.setRandomPickCount(number);
					}
					// needzero is applied only for "true" or "false" in any case; other values
					// leave the view's own default.
					if (needZero != null && needZero.equalsIgnoreCase("true")) {
						balls.setZeroPad(true);
					} else if (needZero != null && needZero.equalsIgnoreCase("false")) {
						balls.setZeroPad(false);
					}
					if (relative != null) {
						balls.setGroupRules(relative);
					}
					if (focusable != null) {
						balls.setClickEnabled(focusable);
					}
					if (delimiter != null) {
						balls.setCardTitle(delimiter);
					}
					if (lotteryBall != null) {
						balls.setNumberSpec(lotteryBall);
					}
					// reset runs after every setter so the balls are laid out with the final
					// settings.
					balls.reset();
					builder.currentNode = balls;
				} else if (type.equals("lotterylist")) {
					LotteryBetView lotteryList = new LotteryBetView(this.baseView);
					String limit = attr("limit");
					lotteryList.name = name;
					lotteryList.setTag(name);
					lotteryList.styleIndex = styleIndex;
					if (limit != null) {
						lotteryList.setLimit(limit);
					}
					lotteryList.build();
					builder.currentNode = lotteryList;
				} else if (type.equals("hidden")) {
					if (name.trim().equalsIgnoreCase("ewp_PageTitle")) {
						pageTitle = value;
						LPLoginView.hasPageTitle = true;
					} else if (name.trim().equals("hiddenCjrOrLxr")) {
						hiddenCjrOrLxr = null;
						hiddenCjrOrLxr = value;
					} else if (name.trim().equals("sign")) {
						// Marks the form's submit spec as needing verification.
						builder.state.image.needsVerify = true;
					} else if (name.trim().equals("ewp_channellist")) {
						// Adds a channel built from the channel* attributes; its scheme is the
						// selected channel id, "&" and its url, so selected id 3 with channelid
						// "x" gives "3&x".
						ChannelItem listed = new ChannelItem(app.channelList);
						listed.setUrl(attr("channelid"));
						listed.setChannelId(attr("channeltitle"));
						listed.setContent(attr("channelurl"));
						listed.name = attr("channelshortcut");
						listed.selected = true;
						listed.setScheme(new StringBuilder(String.valueOf(app.channelList.getSelectedId())).append("&")
								.append(listed.getUrl()).toString());
						app.channelList.addChannel(listed);
					} else if (name.trim().equals("ewp_session_key")) {
						// The session key is stored as the bytes of the value in the platform's
						// default charset.
						AppState.saveSessionKey(attr("value").getBytes());
						builder.pendingUrl = AppUtils.appendQueryParam(builder.pendingUrl, name, value);
					} else if (name.trim().equals("ewp_password_key")) {
						builder.state.image.passwordKey = attr("value").getBytes();
					} else if (name.trim().equals("ewp_cookie")) {
						BaseView.appState.session.setSessionId(attr("value"));
						builder.pendingUrl = AppUtils.appendQueryParam(builder.pendingUrl, name, value);
					} else if (name.trim().equals("ewp_uc")) {
						BaseView.appState.session.setUserCode(attr("value"));
					} else if (name.trim().equals("is_active")) {
						BaseView.appState.session.setActiveCode(attr("value"));
						builder.pendingUrl = AppUtils.appendQueryParam(builder.pendingUrl, name, value);
					} else if (name.trim().equals("mobileNo")) {
						BaseView.appState.session.setMobileNo(attr("value"));
						builder.pendingUrl = AppUtils.appendQueryParam(builder.pendingUrl, name, value);
					} else {
						builder.pendingUrl = AppUtils.appendQueryParam(builder.pendingUrl, name, value);
					}
				} else if (type.equals("display")) {
					LabelTextView display = new LabelTextView(view, value, false, false);
					display.locked = true;
					display.placeholder = name;
					display.summary = value;
					display.setTag(name);
					display.setEncryptMode(attr("encryptMode"));
					builder.currentNode = display;
				} else {
					// The search view must be made on the UI thread: currentNode is cleared, the
					// task is posted, and this parser thread polls every 50 ms. The loop ends only
					// when the task sets currentNode.
					if (type.equals("search")) {
						builder.currentNode = null;
						view.runOnUiThread(new ScrollItemInitTask(this, view, builder));
						// the search view is created on the UI thread
						while (builder.currentNode == null) {
							Thread.sleep(50L);
						}
						return;
					}
					// The elevator reads the value attribute through the same ampersand
					// replacement that attr uses.
					if (type.equals("elevator")) {
						String elevatorValue = AppUtils.replaceAmpersand(attributes.getValue("value"), false);
						String href = attr("href");
						String city = attr("city");
						LPElevator elevator = new LPElevator(view);
						elevator.label = elevatorValue;
						elevator.subtitle = city;
						elevator.detail = href;
						elevator.tag = attr("limit");
						builder.currentNode = elevator;
					}
				}
			} else {
				// Submit and reset share this setup; only a named submit takes its content
				// attribute as shareContent.
				String noCancel = attr("nocancel");
				String buttonAction = attr("buttonAction");
				TextButton button = TextButton.create(view, value, styleIndex, false);
				button.name = name;
				button.label = value;
				if (type.equals("submit")) {
					button.caption = "submit";
					if (button.name != null) {
						button.shareContent = attr("content");
					}
				} else {
					button.caption = "reset";
				}
				if (noCancel != null && noCancel.equals("true")) {
					button.noCancel = true;
				}
				button.name = name;
				button.label = value;
				String latitude = attr("latitude");
				String longitude = attr("longitude");
				String title = attr("title");
				button.latitude = latitude;
				button.longitude = longitude;
				button.title = title;
				button.setTag(name);
				if (tagStack.contains("form")) {
					button.setHandler(this.pageBuilder.layouter);
				}
				button.setEncryptMode(attr("encryptMode"));
				button.action = buttonAction;
				builder.currentNode = button;
			}
		} else {
			String placeholder = attr("placeholder");
			// maxleng defaults to 1024 and minleng to 0; a present value that isn't a number makes
			// parseInt throw.
			String maxLength = attr("maxleng");
			int max;
			if (maxLength != null) {
				max = Integer.parseInt(maxLength);
			} else {
				max = 1024;
			}
			String minLength = attr("minleng");
			int min;
			if (minLength != null) {
				min = Integer.parseInt(minLength);
			} else {
				min = 0;
			}
			if (value == null) {
				value = "";
			}
			// format codes: 0 plain, 2 for 'n', 3 for 'N', 4 for 'date', 5 for 'phone', 7 for the
			// code-required rule. textInput becomes 0 only for dates, which makes a picker instead
			// of an edit field.
			int format = 0;
			String style = attr("style");
			// 1 for a text field, 0 for a picker
			int textInput = 1;
			boolean required = false;
			int birthday = 0;
			if (style != null) {
				// With a semicolon, only the text before the first ';' and the rest after it are
				// examined. "-wap-input-required:'true'; -wap-input-format:'n'" gives required
				// true from the first part and format 2 from the second. The 'n' test comes before
				// 'N' and both are case sensitive.
				int indexOf = style.indexOf(";");
				if (indexOf >= 0) {
					String first = style.substring(0, indexOf).trim();
					indexOf++;
					String second = style.substring(indexOf).trim();
					if (first.indexOf("-wap-input-format") != -1) {
						if (first.indexOf("'n'") != -1) {
							format = 2;
						} else if (first.indexOf("'N'") != -1) {
							format = 3;
						} else if (first.indexOf("'date'") != -1) {
							format = 4;
							// The Birthday property is written at a TR start whose accessory
							// contains Birthday; when it exists the date field gets the
							// DatePickListener picker.
							if (AppState.savedProperties.get("inclu_select://Birthday") != null) {
								birthday = 1;
							}
							textInput = 0;
						} else if (first.indexOf("'phone'") != -1) {
							format = 5;
						}
					} else if (second.indexOf("-wap-input-format") != -1) {
						if (second.indexOf("'n'") != -1) {
							format = 2;
						} else if (second.indexOf("'N'") != -1) {
							format = 3;
						} else if (second.indexOf("'date'") != -1) {
							format = 4;
							if (AppState.savedProperties.get("inclu_select://Birthday") != null) {
								birthday = 1;
							}
							textInput = 0;
						} else if (second.indexOf("'phone'") != -1) {
							format = 5;
						}
					}
					if (first.indexOf("-wap-input-required") != -1) {
						if (first.indexOf("'true'") != -1) {
							required = true;
						} else {
							required = false;
						}
					} else if (second.indexOf("-wap-input-required") != -1 && second.indexOf("'true'") != -1) {
						required = true;
					} else {
						required = false;
					}
				} else if (style.indexOf("-wap-input-format") != -1) {
					if (style.indexOf("'n'") != -1) {
						format = 2;
						textInput = 1;
						required = false;
					} else if (style.indexOf("'N'") != -1) {
						format = 3;
						textInput = 1;
						required = false;
					} else if (style.indexOf("'date'") != -1) {
						if (AppState.savedProperties.get("inclu_select://Birthday") != null) {
							birthday = 1;
						}
						format = 4;
						textInput = 0;
						required = false;
					} else if (style.indexOf("'phone'") != -1) {
						format = 5;
						textInput = 1;
						required = false;
					} else {
						required = false;
					}
				} else if (style.indexOf("-wap-input-required") != -1 && style.indexOf("'true'") != -1) {
					format = 0;
					textInput = 1;
					required = true;
				} else {
					required = false;
				}
				// The code-required rule overrides any format chosen above.
				if (style.indexOf("-wap-code-required") != -1 && style.indexOf("'non-forbiddenCode'") != -1) {
					format = 7;
				}
			} else {
				format = 0;
				textInput = 1;
			}
			attr("encrypt");
			createField: {
				// The password field is made on the UI thread. This thread waits on the handler's
				// monitor in 100 ms steps, which end even without notify, until currentNode is an
				// EditField or PasswordText. this.pageBuilder and builder are the same object when
				// called from handleHtmlTag.
				if (type.equals("password")) {
					AppUtils.logLongText("AtomParser-------" + name);
					// The name JHM clears AppUtils.enabledFlag and logs a fixed string.
					if (name.equalsIgnoreCase("JHM")) {
						AppUtils.enabledFlag = false;
						AppUtils.logLongText("\u6fc0\u00b7\u00b7\u00b7\u00b7\u6d3b\u00b7\u00b7\u00b7\u00b7\u7801\u00b7\u00b7\u00b7\u00b7\u7684\u00b7\u00b7\u00b7\u9875\u9762");
					}
					view.runOnUiThread(new PasswordTextTask(this, view, required, max, min, format, name));
					// wait until the UI thread has created the field
					synchronized (this) {
						while (this.pageBuilder.currentNode == null
								|| !(this.pageBuilder.currentNode instanceof EditField)
										&& !(this.pageBuilder.currentNode instanceof PasswordText)) {
							wait(100L);
						}
					}
				} else {
					// Plain text fields are also made on the UI thread; break createField skips
					// the pickers and goes straight to setting the encrypt mode.
					if (textInput != 0) {
						view.runOnUiThread(new ElementViewTask(this, view, value, placeholder, required, max, min, format, name,
								builder));
						synchronized (this) {
							while (this.pageBuilder.currentNode == null || !(this.pageBuilder.currentNode instanceof EditField)) {
								wait(100L);
							}
							break createField;
						}
					}
					// Date inputs become DateTextView pickers: a Birthday page gets a calendar
					// listener, other pages an ActionClickListener. Both restore a remembered
					// value stored under form key prefix, form action and field name; form "f",
					// action "/a" and field "d" give the key "f/ad".
					if (birthday != 0) {
						Log.d("DATE", "ouye~~");
						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						DateTextView picker = new DateTextView(view, value);
						picker.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
						picker.dataFormat = attr("update");
						picker.dataValue = name;
						picker.limit = attr("limit");
						String save = attr("save");
						if (save != null && save.contains("yes")) {
							picker.rememberValue = true;
						}
						if (tagStack.contains("form")) {
							picker.setHandler(this.pageBuilder.layouter);
						}
						String saved = "";
						if (picker.rememberValue && this.pageBuilder != null && this.pageBuilder.state != null
								&& this.pageBuilder.state.image != null && this.pageBuilder.state.image.keyPrefix != null
								&& this.pageBuilder.state.image.targetUrl != null) {
							saved = (String) AppState.savedProperties.get(this.pageBuilder.state.image.keyPrefix
									.concat(this.pageBuilder.state.image.targetUrl).concat(picker.dataValue));
						}
						// A remembered value is formatted into the picker; with none, the value
						// attribute is still read through ampersand replacement.
						if (saved != null && !saved.equals("")) {
							picker.setText(AppUtils.formatDate(saved));
						} else {
							AppUtils.replaceAmpersand(attributes.getValue("value"), false);
						}
						picker.dataKey = attr("href");
						picker.setEncryptMode(attr("encryptMode"));
						picker.setTag(name);
						picker.setTag(name);
						DatePickListener dateListener = new DatePickListener(this, calendar, picker, dateFormat);
						picker.setOnClickListener(new DatePickerClickListener(this, dateListener, calendar));
						if (tagStack.contains("form")) {
							picker.setHandler(this.pageBuilder.layouter);
						}
						builder.currentNode = picker;
						String encryptMode = attr("encryptMode");
						builder.currentNode.setEncryptMode(encryptMode);
					} else {
						DateTextView picker = new DateTextView(view, value);
						picker.dataFormat = attr("update");
						picker.dataValue = name;
						picker.limit = attr("limit");
						String save = attr("save");
						if (save != null && save.contains("yes")) {
							picker.rememberValue = true;
						}
						if (tagStack.contains("form")) {
							picker.setHandler(this.pageBuilder.layouter);
						}
						String saved = "";
						if (picker.rememberValue && this.pageBuilder != null && this.pageBuilder.state != null
								&& this.pageBuilder.state.image != null && this.pageBuilder.state.image.keyPrefix != null
								&& this.pageBuilder.state.image.targetUrl != null) {
							saved = (String) AppState.savedProperties.get(this.pageBuilder.state.image.keyPrefix
									.concat(this.pageBuilder.state.image.targetUrl).concat(picker.dataValue));
						}
						if (saved != null && !saved.equals("")) {
							picker.setText(AppUtils.formatDate(saved));
						} else {
							// With no remembered value, saved takes the value attribute and is
							// handed to the click listener.
							saved = AppUtils.replaceAmpersand(attributes.getValue("value"), false);
						}
						String href = picker.dataKey = attr("href");
						picker.setEncryptMode(attr("encryptMode"));
						picker.setTag(name);
						picker.setTag(name);
						picker.setOnClickListener(new ActionClickListener(this, view, name, picker, picker, href, saved));
						builder.currentNode = picker;
					}
				}
			}
			// Every text or password branch ends here, so builder.currentNode must already hold
			// the new field.
			String encryptMode = attr("encryptMode");
			builder.currentNode.setEncryptMode(encryptMode);
		}
	}

	/** Finds the column of the new cell, skipping columns still covered by row spans. */
	private void placeCell(ReportTable table) {
		// pageBuilder.group is the ComponentGroup the TD or TH start just added to the table.
		ComponentGroup cell = this.pageBuilder.group;
		String colspan = attr("colspan");
		String rowspan = attr("rowspan");
		// weightX and weightY hold colspan and rowspan; a missing one keeps the group's own value,
		// and a non-numeric one makes parseInt throw.
		if (colspan != null) {
			cell.weightX = Integer.parseInt(colspan);
		}
		if (rowspan != null) {
			cell.weightY = Integer.parseInt(rowspan);
		}
		// The candidate column is the one after the last placed cell (endIndex is -1 at each TR
		// start), and the search starts in the row above the current one.
		int column = this.pageBuilder.endIndex + 1;
		int row = this.pageBuilder.startIndex - 1;
		ComponentGroup above;
		// Goes up row by row through the table's rows vector, which holds every cell's group,
		// until some cell is anchored at the candidate column; if no row has one, above stays
		// null.
		search: while (true) {
			if (row < 0) {
				above = null;
				break;
			}
			int index = 0;
			while (true) {
				if (index >= table.rows.size()) {
					row--;
					continue search;
				}
				above = (ComponentGroup) table.rows.elementAt(index);
				if (above.anchorIndex == column && above.selectedIndex == row) {
					break;
				}
				index++;
			}
			break;
		}
		// When that cell's rowspan still covers this row, the new cell moves to the first column
		// after it. Row 0 holds A at column 0 with rowspan 2; the first TD of row 1 finds A, 0 + 2
		// > 1, so endIndex = 1 + 0 = 1 and the cell is anchored at column 1. Only one covering
		// cell is skipped per TD.
		if (above != null && above.selectedIndex + above.weightY > this.pageBuilder.startIndex) {
			this.pageBuilder.endIndex = above.weightX + above.anchorIndex;
		} else {
			this.pageBuilder.endIndex++;
		}
		cell.anchorIndex = this.pageBuilder.endIndex;
		cell.selectedIndex = this.pageBuilder.startIndex;
		// A colspan moves endIndex to the last column the cell covers: colspan 3 at column 2
		// leaves endIndex 4, so the next cell starts at column 5.
		if (cell.weightX > 1) {
			this.pageBuilder.endIndex += cell.weightX - 1;
		}
	}

	/**
	 * Handles a page-mode end tag after collectText has put the element's text in
	 * pageBuilder.pendingText; content holds the same text for label, option and style ends. Most
	 * branches flush the builder and undo what the matching start tag set. Paths that reach the
	 * tail clear the link state and pop the style the start tag pushed.
	 */
	private void endHtmlTag(String tag, int length) throws InterruptedException {
		// Inside a cached DIV, start tags push no style, so end tags other than DIV only drop
		// pending text and pop nothing.
		if (divCached && !tag.equalsIgnoreCase("DIV")) {
			pageBuilder.pendingText = null;
		} else {
			String content = "";
			if (text != null) {
				content = AppUtils.replaceAmpersand(text.toString().trim(), false);
			}
			// BR and P add an EmptyLayoutItem as a line break or paragraph gap.
			if (tag.equalsIgnoreCase("BR")) {
				pageBuilder.pendingText = null;
				pageBuilder.currentNode = new EmptyLayoutItem();
				pageBuilder.flush(this.baseView);
			} else if (tag.equalsIgnoreCase("P")) {
				indentParagraph = false;
				pageBuilder.flush(this.baseView);
				pageBuilder.currentNode = new EmptyLayoutItem();
				pageBuilder.flush(this.baseView);
			} else if (!tag.equalsIgnoreCase("STRONG") && !tag.equalsIgnoreCase("B")) {
				if (tag.equalsIgnoreCase("A")) {
					pageBuilder.flush(this.baseView);
					pageBuilder.state.visible = false;
					pageBuilder.state.href = null;
				} else if (tag.charAt(0) != 'h' && tag.charAt(0) != 'H' || length != 2
						|| "123456".indexOf(tag.charAt(1)) == -1) {
					if (!tag.equalsIgnoreCase("CENTER")) {
						if (tag.equalsIgnoreCase("DIV")) {
							// A DIV nested in the cached DIV only lowers the depth count, so the
							// cached DIV's own end is the one at depth 0.
							if (divCached && cachedDivDepth > 0) {
								cachedDivDepth--;
								return;
							}
							// The cached DIV's end registers its cached item list and group config
							// under its name, ends caching and pops the style its start pushed.
							if (divCached) {
								if (this.baseView.itemListMap == null) {
									this.baseView.itemListMap = new HashMap<>();
								}
								if (this.baseView.groupConfigMap == null) {
									this.baseView.groupConfigMap = new HashMap<>();
								}
								// Each cached DIV end adds its entry to both maps, beside those of
								// the page's other DIVs.
								this.baseView.itemListMap.put(divName, (ArrayList) app.itemLists.get(divName));
								this.baseView.groupConfigMap.put(divName, (CssStyle) app.itemInfos.get(divName));
								divCached = false;
								pageBuilder.styleStack.pop();
								return;
							}
							// A hidden DIV pushed no container, so only the hidden state is
							// cleared; a visible one is flushed, popped, styled, handed to the
							// builder, and the text color saved at its start is restored.
							if (divHiddenStack.pop()) {
								pageBuilder.state.fontName = null;
								pageBuilder.state.hidden = false;
							} else {
								pageBuilder.flush(this.baseView);
								ItemContainerLayout div = pageBuilder.popContainer();
								ViewBuilder.applyStyle(div, pageBuilder.peekStyle(), pageBuilder.styleMap);
								pageBuilder.addContainer(div);
								pageBuilder.state.textColor = pageBuilder.state.backColor;
							}
						} else if (tag.equalsIgnoreCase("UL")) {
							// lineIndex -1 ends list marking for later LI tags.
							pageBuilder.flush(this.baseView);
							pageBuilder.state.lineIndex = -1;
						} else if (tag.equalsIgnoreCase("OL")) {
							pageBuilder.flush(this.baseView);
							pageBuilder.state.lineIndex = -1;
						} else if (tag.equalsIgnoreCase("LI")) {
							pageBuilder.flush(this.baseView);
							pageBuilder.state.alt = null;
							pageBuilder.state.hasImage = false;
						} else if (tag.equalsIgnoreCase("TABLE")) {
							// The table's style width becomes BaseView.pageIndex, with
							// StyledView.DEFAULT_WIDTH when the density scale is below 1 or
							// reading the width throws. The table is then flushed as one node, and
							// the indexes reset so the next table starts at row 0.
							pageBuilder.flush(this.baseView);
							ViewBuilder.applyStyle(pageBuilder.reportTable, pageBuilder.peekStyle(), pageBuilder.styleMap);
							try {
								BaseView.pageIndex = pageBuilder.reportTable.style.width;
								if (AppUtils.densityScale < 1.0F) {
									BaseView.pageIndex = StyledView.DEFAULT_WIDTH;
								}
							} catch (Exception ex) {
								BaseView.pageIndex = StyledView.DEFAULT_WIDTH;
							}
							pageBuilder.currentNode = pageBuilder.reportTable;
							pageBuilder.flush(this.baseView);
							pageBuilder.state.pressed = false;
							pageBuilder.reportTable = null;
							pageBuilder.startIndex = -1;
							pageBuilder.endIndex = -1;
						} else if (tag.equalsIgnoreCase("TR")) {
							// The row keeps the style that is on top of the stack while it closes.
							pageBuilder.reportTable.addRowStyle(pageBuilder.peekStyle());
							pageBuilder.flush(this.baseView);
							pageBuilder.state.pressed = false;
						} else if (tag.equalsIgnoreCase("TD")) {
							pageBuilder.flush(this.baseView);
							ViewBuilder.applyStyle(pageBuilder.group, pageBuilder.peekStyle(), pageBuilder.styleMap);
							pageBuilder.group.reset();
							// A new cell starts a new radio segment group.
							segmentGroup = null;
						} else if (tag.equalsIgnoreCase("TH")) {
							pageBuilder.flush(this.baseView);
							ViewBuilder.applyStyle(pageBuilder.group, pageBuilder.peekStyle(), pageBuilder.styleMap);
							pageBuilder.group.reset();
							pageBuilder.state.bold = false;
						} else if (tag.equalsIgnoreCase("HR")) {
							pageBuilder.flush(this.baseView);
						} else if (tag.equalsIgnoreCase("DD")) {
							pageBuilder.state.alt = null;
						} else if (tag.equalsIgnoreCase("FONT")) {
							pageBuilder.flush(this.baseView);
							pageBuilder.state.textColor = pageBuilder.state.backColor;
						} else if (!tag.equalsIgnoreCase("I") && !tag.equalsIgnoreCase("EM")) {
							if (tag.equalsIgnoreCase("FORM")) {
								// The form layouter is flushed as a node and then cleared. The
								// hidden-input parameters gathered in pendingUrl become the submit
								// spec's extra parameters, and the spec is registered with the
								// page.
								pageBuilder.flush(this.baseView);
								pageBuilder.state.selected = false;
								pageBuilder.currentNode = pageBuilder.layouter;
								pageBuilder.flush(this.baseView);
								pageBuilder.layouter = null;
								pageBuilder.state.title = null;
								pageBuilder.pendingText = null;
								if (pageBuilder.state.image != null) {
									pageBuilder.state.image.extraParams = pageBuilder.pendingUrl;
									this.baseView.addViewRule(pageBuilder.state.image);
								}
							} else if (tag.equalsIgnoreCase("input")) {
								// The text inside the input goes to the control built at its
								// start. For grouped radios the current node is the group: the
								// text goes to its last radio, and only the first radio's end
								// flushes the group, so with three radios in one group the later
								// ends just clear currentNode.
								if (pageBuilder.currentNode != null) {
									if (!inputType.equals("text") && !inputType.equals("password")) {
										if (inputType.equals("label")) {
											((LabelTextView) pageBuilder.currentNode).setText(pageBuilder.pendingText);
											pageBuilder.pendingText = null;
											pageBuilder.flush(this.baseView);
										} else if (inputType.equals("radio")) {
											if (pageBuilder.currentNode instanceof RadioButtonField) {
												((RadioButtonField) pageBuilder.currentNode).setText(pageBuilder.pendingText);
												pageBuilder.pendingText = null;
												pageBuilder.flush(this.baseView);
											} else {
												ContainerView group = (ContainerView) pageBuilder.currentNode;
												((RadioButtonField) group.getChildAt(group.getChildCount() - 1))
														.setText(pageBuilder.pendingText);
												pageBuilder.pendingText = null;
												if (!group.expanded) {
													pageBuilder.flush(this.baseView);
													group.expanded = true;
												} else {
													pageBuilder.currentNode = null;
												}
											}
										} else if (inputType.equals("checkbox")) {
											CheckBoxView checkBox = (CheckBoxView) pageBuilder.currentNode;
											checkBox.updateCaption(pageBuilder.pendingText);
											checkBox.updateWidth();
											pageBuilder.pendingText = null;
											pageBuilder.flush(this.baseView);
										} else if (!inputType.equals("submit") && !inputType.equals("reset")
												&& !inputType.equals("button")) {
											if (inputType.equals("lottery")) {
												pageBuilder.pendingText = null;
												pageBuilder.flush(this.baseView);
												pageBuilder.pendingText = null;
												pageBuilder.currentNode = new EmptyLayoutItem();
												pageBuilder.flush(this.baseView);
											} else if (inputType.equals("lotterylist")) {
												pageBuilder.pendingText = null;
												pageBuilder.flush(this.baseView);
												pageBuilder.pendingText = null;
												pageBuilder.currentNode = new EmptyLayoutItem();
												pageBuilder.flush(this.baseView);
											} else if (inputType.equals("display")) {
												pageBuilder.pendingText = null;
												pageBuilder.flush(this.baseView);
											} else if (inputType.equals("elevator")) {
												pageBuilder.pendingText = null;
												pageBuilder.flush(this.baseView);
											}
										} else {
											pageBuilder.pendingText = null;
											pageBuilder.flush(this.baseView);
										}
									} else {
										pageBuilder.pendingText = null;
										pageBuilder.flush(this.baseView);
									}
									inputType = "";
								}
								pageBuilder.pendingText = null;
							} else if (tag.equalsIgnoreCase("label")) {
								// The label uses the name and value read at its start tag and the
								// trimmed text inside it.
								LabelTextView label = new LabelTextView(this.baseView, content, false, false);
								label.placeholder = paramName;
								label.summary = paramValue;
								label.setTag(paramName);
								if (tagStack.contains("form")) {
									label.setHandler(pageBuilder.layouter);
								}
								pageBuilder.currentNode = label;
								pageBuilder.pendingText = null;
								pageBuilder.flush(this.baseView);
							} else if (tag.equalsIgnoreCase("textarea")) {
								pageBuilder.flush(this.baseView);
								pageBuilder.currentNode = new EmptyLayoutItem();
								pageBuilder.flush(this.baseView);
							} else if (tag.equalsIgnoreCase("coverflow")) {
								AppUtils.logLongText("-- out coverflow --");
							} else if (tag.equalsIgnoreCase("LotteryStyle")) {
								AppUtils.logLongText("-- out LotteryStyle --");
							} else if (tag.equalsIgnoreCase("SubMenu")) {
								AppUtils.logLongText("-- out SubMenu --");
							} else if (tag.equalsIgnoreCase("LotteryCell")) {
								AppUtils.logLongText("-- out LotteryCell --");
							} else if (tag.equalsIgnoreCase("LotteryCardflowTag")) {
								// attributes still holds those of the last start tag, since end
								// tags don't replace them, so the type test and addInput work on
								// the last element opened.
								inLotteryCardFlow = false;
								pageBuilder.currentNode = lotteryCardFlow;
								lotteryCardFlow.setHandler(pageBuilder.layouter);
								pageBuilder.flush(this.baseView);
								if (attr("type") != null) {
									addInput(this.baseView, pageBuilder);
								}
							} else if (tag.equalsIgnoreCase("DoubleBallTag")) {
								pageBuilder.currentNode = doubleBall;
								doubleBall.setHandler(pageBuilder.layouter);
								pageBuilder.flush(this.baseView);
								addInput(this.baseView, pageBuilder);
							} else if (tag.equalsIgnoreCase("ThreeDFucaiTag")) {
								pageBuilder.currentNode = threeDFucai;
								threeDFucai.setHandler(pageBuilder.layouter);
								pageBuilder.flush(this.baseView);
								addInput(this.baseView, pageBuilder);
							} else if (tag.equalsIgnoreCase("MenuControllerTag")) {
								inMenuController = false;
								// The finished menu controller is published through a static field
								// for the detail view.
								BOCDetailView.menuController = menuController;
							} else if (tag.equalsIgnoreCase("LotteryTable")) {
								inLotteryTable = false;
								pageBuilder.currentNode = lotteryTable;
								lotteryTable.setHandler(pageBuilder.layouter);
								pageBuilder.flush(this.baseView);
								if (attr("type") != null) {
									addInput(this.baseView, pageBuilder);
								}
							} else if (tag.equalsIgnoreCase("lotteryAnnouncementCell")) {
								// The announcement cell and phone import become the current node
								// for a later flush, and their fields are cleared for the next
								// one.
								pageBuilder.currentNode = announcementCell;
								announcementCell = null;
							} else if (tag.equalsIgnoreCase("phoneNoImport")) {
								pageBuilder.currentNode = phoneNoImport;
								phoneNoImport = null;
							} else if (tagStack.indexOf("cinema") != -1) {
								// Inside a cinema only its own end tag places the seat panel.
								if (tag.equalsIgnoreCase("cinema")) {
									pageBuilder.currentNode = cinema;
									cinema = null;
								}
							} else if (tagStack.indexOf("select") != -1) {
								// A single select becomes a SpinnerField. An option with a detail
								// value is selected, and the last such option wins. A saved choice
								// stored under key prefix, action and field name then overrides
								// it. With no choice at all the first option is selected, so three
								// options with none marked select index 0.
								if (tag.equalsIgnoreCase("select") && !selectMultiple) {
									SpinnerField select = new SpinnerField(this.baseView, "");
									select.actionKey = selectAccessory;
									select.rememberValue = saveSelect;
									selectAccessory = null;
									select.hint = paramName;
									select.setTag(paramName);
									if (tagStack.contains("form")) {
										select.setHandler(pageBuilder.layouter);
									}
									int size = options.size();
									int selected = 0;
									for (int index = 0; index < size; index++) {
										SpinnerItem option = (SpinnerItem) options.elementAt(index);
										select.addItem(option);
										option.setOwner(select);
										if (option.detail != null) {
											select.setSelectedIndex(select.options.size() - 1);
											select.setLabel(option.text);
											selected = 1;
										}
									}
									if (saveSelect) {
										if (AppState.savedProperties != null && pageBuilder.state.image.keyPrefix != null
												&& pageBuilder.state.image.targetUrl != null && select.hint != null) {
											Object saved = AppState.savedProperties.get(pageBuilder.state.image.keyPrefix
													.concat(pageBuilder.state.image.targetUrl).concat(select.hint));
											SpinnerItem savedOption;
											// A saved String selects the first option; any other
											// saved object is taken as the SpinnerItem itself.
											// With an accessory, the list is cut down to that
											// option; otherwise the option with an equal value is
											// selected.
											if (saved instanceof String) {
												savedOption = (SpinnerItem) options.elementAt(0);
											} else {
												savedOption = (SpinnerItem) saved;
											}
											if (savedOption != null) {
												String savedValue = savedOption.value;
												if (select.actionKey != null && !select.actionKey.equals("")) {
													select.clearOptions();
													select.addItem(savedOption);
													select.setLabel(savedOption.text);
												} else {
													for (int index = 0; index < size; index++) {
														if (savedValue.equals(((SpinnerItem) options.elementAt(index)).value)) {
															select.setSelectedIndex(index);
															select.setLabel(savedOption.text);
														}
													}
												}
												selected = 1;
											}
										}
									}
									if (selected == 0 && size > 0) {
										select.setSelectedIndex(0);
										select.setLabel(((SpinnerItem) select.options.elementAt(0)).text);
									}
									// Selects inside a table get the setEnabled2 setting.
									if (tagStack.indexOf("table") != -1) {
										select.setEnabled2(true);
									}
									pageBuilder.currentNode = select;
									pageBuilder.flush(this.baseView);
									options.clear();
									paramSort = null;
								} else if (tag.equalsIgnoreCase("option") && selectMultiple) {
									// An option of a multiple select is a check box that sends the
									// select's name with the option's value when checked.
									CheckBoxView checkBox = CheckBoxView.create(content, this.baseView);
									checkBox.setChecked(optionSelected != null);
									checkBox.valueText = paramName;
									checkBox.alternateText = paramValue;
									checkBox.setTag(paramName);
									if (tagStack.contains("form")) {
										checkBox.setHandler(pageBuilder.layouter);
									}
									checkBox.updateWidth();
									pageBuilder.currentNode = checkBox;
									pageBuilder.flush(this.baseView);
								} else if (tag.equalsIgnoreCase("option")) {
									// Text, sort fields and option attributes make one
									// SpinnerItem; the per-option fields are cleared afterwards,
									// while paramSort stays for the whole select.
									options.addElement(SpinnerField.createItem(this.baseView, content, paramSort, paramSortKey,
											optionSelected, paramValue, optionGroup, optionRef, optionEnable, optionDisable,
											optionVisible, optionInvisible));
									paramSortKey = null;
									paramValue = null;
									optionSelected = null;
									optionGroup = null;
									optionRef = null;
									optionEnable = null;
									optionDisable = null;
									optionVisible = null;
									optionInvisible = null;
								}
							} else if (tag.equalsIgnoreCase("style")) {
								// The style element's CSS replaces the builder's tag-selector and
								// class-selector maps for all later tags.
								Vector vector = CssStyle.parseSelectors(content);
								pageBuilder.styleMap = (HashMap) vector.elementAt(CssStyle.tagIndex);
								pageBuilder.extraStyleMap = (HashMap) vector.elementAt(CssStyle.classIndex);
							}
						} else {
							pageBuilder.state.italic = false;
						}
					}
				} else {
					pageBuilder.state.bold = false;
					pageBuilder.state.height = AppConfig.fontSizeMedium;
				}
			} else {
				pageBuilder.state.bold = false;
			}
			pageBuilder.state.visible = false;
			pageBuilder.state.href = null;
			pageBuilder.styleStack.pop();
		}
	}

	/**
	 * Sets an item's encrypt mode; the value is passed as given.
	 */
	static void applyEncryptMode(String mode, StyledView item) {
		item.setEncryptMode(mode);
	}

	/**
	 * Builds channel entries for mode 2. At start tags, workspace sets the group title, collection
	 * starts a ChannelItem, and param, select and option add form fields to it. At end tags the
	 * element's text fills fields of the current collection, and a closing collection or nested
	 * workspace is added to the list.
	 */
	private void handleChannelListTag(String tag) {
		if (state == 2) {
			if (tag.equalsIgnoreCase("workspace")) {
				workspaceTitle = attr("title");
				ChannelList list = this.channelList;
				String title = workspaceTitle;
				ItemCursor page = list.current;
			} else if (tag.equalsIgnoreCase("collection")) {
				collection = new ChannelItem(this.channelList);
				collection.setGroup(workspaceTitle);
				collection.setParams(user);
				collection.setScheme(serviceUrl);
				collection.setChannelId(attr("title"));
				collection.setUrl(attr("href"));
			} else if (tag.equalsIgnoreCase("param")) {
				param = readParam();
				collection.addItem(param);
			} else if (tag.equalsIgnoreCase("select")) {
				param = readParam();
				param.kind = "select";
				collection.addItem(param);
			} else if (tag.equalsIgnoreCase("option")) {
				// Options are stored flat as label, value pairs, so two options give [l1, v1, l2,
				// v2]; a selected attribute records the label on the latest param or select.
				String label = attr("label");
				String optionValue = attr("value");
				if (attr("selected") != null) {
					param.selectedLabel = label;
				}
				FormField current = param;
				if (current.options == null) {
					current.options = new Vector<>();
				}
				current.options.addElement(label);
				current.options.addElement(optionValue);
			}
		} else {
			String content = "";
			if (text != null) {
				content = text.toString().trim();
			}
			if (tag.equalsIgnoreCase("workspace")) {
				// The count includes the workspace now closing, since the pop comes after
				// dispatch, so 2 means a workspace inside another; title and href come from the
				// last start tag's attributes.
				if (countOpenTags("workspace") == 2) {
					collection = new ChannelItem(this.channelList);
					collection.setGroup(workspaceTitle);
					collection.setParams(user);
					collection.setScheme(serviceUrl);
					collection.setChannelId(attr("title"));
					collection.setUrl(attr("href"));
					collection.enabled = true;
					this.channelList.addChannel(collection);
				}
			} else if (tag.equalsIgnoreCase("current_page")) {
				// Page numbers are parsed from the element text; text that isn't a number throws,
				// and endElement logs it and still pops the tag.
				this.channelList.getSession().setCurrent(Integer.parseInt(content));
			} else if (tag.equalsIgnoreCase("last_page")) {
				this.channelList.getSession().initial = Integer.parseInt(content);
			} else if (tag.equalsIgnoreCase("user")) {
				user = content;
			} else if (tag.equalsIgnoreCase("collection")) {
				this.channelList.addChannel(collection);
			} else if (tag.equalsIgnoreCase("id")) {
				collection.setUrl(content);
			} else if (tag.equals("type")) {
				collection.setType(content);
			} else if (tag.equals("query")) {
				collection.query = content;
			} else if (tag.equals("logo")) {
				collection.key = content;
			} else if (tag.equals("shortcut")) {
				collection.name = content;
			} else if (tag.equals("secure") && content != null && content.equals("1")) {
				collection.selected = true;
			}
		}
	}

	/**
	 * Counts exact, case-sensitive matches on tagStack, including the element being handled.
	 */
	private int countOpenTags(String tag) {
		int count = 0;
		int size = tagStack.size();
		for (int index = 0; index < size; index++) {
			if (tag.equals(tagStack.get(index))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Fills the ClientConfig given to initIdentity for mode 1, and adds each channel element to
	 * the channel list. phone_identity attributes set server URLs and session fields, and the text
	 * of id, title, shortcut, type and section fills the current channel. Any failure is rethrown
	 * unchecked with the parse_error message.
	 */
	private void handleIdentityTag(String tag) {
		try {
			try {
				if (tag.equalsIgnoreCase("phone_identity")) {
					if (state == 2) {
						phoneIdentity.displayName = attr("name");
						phoneIdentity.appVersion = attr("version");
						phoneIdentity.loginTimes = attr("loginTimes");
						phoneIdentity.lastLogin = attr("lastLogin");
						phoneIdentity.custMessage = attr("custmessage");
						phoneIdentity.extraInfo = attr("checkInfo");
						phoneIdentity.loginCount = attr("loginCount");
						// url1 gets "?version=" and the app version appended, so "u" becomes
						// "u?version=" plus the version.
						String url1 = ServerUrls.primaryUrl = attr("url1");
						ServerUrls.primaryUrl = new StringBuilder(String.valueOf(url1)).append("?version=")
								.append(AppConfig.appVersion).toString();
						ServerUrls.secondaryUrl = attr("url2");
						BaseView.appState.session.setUserCode(attr("userCode"));
						BaseView.appState.session.setSessionId(attr("cookie"));
						BaseView.appState.session.setActiveCode(attr("is_active"));
						String mobileNo = attr("mobileNo");
						BaseView.appState.session.setMobileNo(mobileNo);
						BaseView.appState.session.mobileNo = mobileNo;
						// stype and the decrypted session key share one try, so a bad stype also
						// skips saving the key.
						try {
							phoneIdentity.serviceType = Integer.parseInt(attr("stype"));
							AppState.saveSessionKey(AesUtil.decryptFromBase64(attr("sessionKey"), AesUtil.cachedIv, AesUtil.cachedResult).getBytes());
						} catch (Exception ex) {
							AppUtils.noOp();
						}
						// Shortcut and section lists start empty for each phone_identity.
						phoneIdentity.shortcuts = new Vector<>();
						phoneIdentity.sections = new Vector<>();
						channel = null;
					}
				} else if (tag.equalsIgnoreCase("channel")) {
					if (state == 2) {
						channel = new ChannelItem(channelList);
						channel.enabled = true;
					} else {
						channelList.addChannel(channel);
					}
				} else if (tag.equalsIgnoreCase("menu")) {
					// Only a loginstatus that is present and empty sets zeroText.
					if (state == 2 && "".equals(attr("loginstatus"))) {
						ClientConfig.zeroText = "1";
					}
				} else if (tag.equalsIgnoreCase("id")) {
					if (state == 3) {
						channel.setUrl(text.toString().trim());
					}
				} else if (tag.equalsIgnoreCase("title")) {
					if (state == 3) {
						channel.setChannelId(text.toString().trim());
					}
				} else if (tag.equalsIgnoreCase("shortcut")) {
					if (state == 3) {
						channel.name = text.toString().trim();
						phoneIdentity.shortcuts.addElement(channel.name);
					}
				} else if (tag.equalsIgnoreCase("type")) {
					if (state == 3) {
						channel.setType(text.toString().trim());
					}
				} else if (tag.equalsIgnoreCase("downloadCode")) {
					if (state == 3) {
						phoneIdentity.downloadCode = text.toString().trim();
					}
				} else if (tag.equalsIgnoreCase("section") && state == 3) {
					// Section names are added once each, in order of first appearance.
					channel.title = text.toString().trim();
					if (!phoneIdentity.sections.contains(channel.title)) {
						phoneIdentity.sections.addElement(channel.title);
					}
				}
				return;
			} catch (Exception ex) {
				throw new Exception(this.baseView.getString(R.string.parse_error));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/** Moves the collected characters into the page builder, indenting paragraphs. */
	private void collectText() {
		int extra = 1;
		int padding = 0;
		if (!divCached) {
			int selectIndex = tagStack.indexOf("select");
			int optionIndex = tagStack.indexOf("option");
			// Text is used unless an option inside a select is the current tag, no new characters
			// came since the last tag, or the top tag is label or style. Those end tags read the
			// text themselves. At a start tag the top of tagStack is the tag just opened.
			int useText = selectIndex != -1 && optionIndex != -1 && selectIndex < optionIndex
					&& currentTag.equalsIgnoreCase("option") ? 0
					: !hasText ? 0
					: tagStack.peek().toString().equalsIgnoreCase("label") ? 0
					: tagStack.peek().toString().equalsIgnoreCase("style") ? 0 : 1;
			hasText = false;
			if (useText != 0) {
				try {
					if (text != null && !text.toString().trim().equals("")) {
						String content = text.toString().trim();
						AppUtils.logLongText("-----" + content);
						// The indent is as many spaces as fit the width of the sample string, plus
						// one when it doesn't divide evenly. Width 30 and a 7-wide space give 30/7
						// = 4.28 and a remainder of 2, so (int)(1 + 4.28) = 5 spaces. Text that
						// already starts with two spaces is left alone.
						if (indentParagraph && content != null && content.trim().length() > 0
								&& content.indexOf("  ") != 0) {
							int indentWidth = (int) pageBuilder.state.paint.measureText("\u56fd\u56fd");
							float spaceCount = indentWidth / pageBuilder.state.paint.measureText(" ");
							int spaces = (int) ((indentWidth % pageBuilder.state.paint.measureText(" ") == 0.0F ? 0
									: extra) + spaceCount);
							for (; padding < spaces; padding++) {
								content = " ".concat(content);
							}
						}
						// Only non-blank text replaces the builder's pending text.
						if (content != null && content.trim().length() > 0) {
							pageBuilder.pendingText = content;
						}
					}
				} catch (Exception ex) {
					AppUtils.logLongText(ex.toString());
				}
			}
		}
	}

	/**
	 * Mode 5 handler. An entry start makes a new PoiEntry, which the entry end adds to the entries
	 * vector. Page numbers and the map center go to the collection. Tags inside an entry,
	 * including the entry tag itself, go to handleEntryTag, and other tags inside a property go to
	 * handleMapTag. Failures are rethrown as a parse error.
	 */
	private void handleEntriesTag(String tag) {
		try {
			try {
				if (state == 2) {
					if (tag.equalsIgnoreCase("entry")) {
						poi = new PoiEntry();
					}
					if (tagStack.indexOf("entry") != -1) {
						handleEntryTag(tag);
					} else if (tagStack.indexOf("property") != -1) {
						handleMapTag(tag);
					}
				} else {
					String content = "";
					if (text != null) {
						content = text.toString().trim();
					}
					if (tag.equalsIgnoreCase("entry")) {
						entries.addElement(poi);
					} else if (tag.equalsIgnoreCase("current_page")) {
						collection.cache.setCurrent(Integer.parseInt(content));
					} else if (tag.equalsIgnoreCase("last_page")) {
						collection.cache.initial = Integer.parseInt(content);
					} else if (tag.equalsIgnoreCase("center")) {
						try {
							// extra is replaced before parsing, so a center that fails to parse
							// still leaves a new GeoPoint in place.
							collection.extra = new GeoPoint();
							collection.extra.parse(content);
						} catch (Exception ex) {}
					}
					if (tagStack.indexOf("entry") != -1) {
						handleEntryTag(tag);
					} else if (tagStack.indexOf("property") != -1) {
						handleMapTag(tag);
					}
				}
				return;
			} catch (Exception ex) {
				throw new Exception(this.baseView.getString(R.string.parse_error));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Reads the param attributes into the param* fields and returns a new FormField, also stored
	 * in param; checked is true whenever the attribute is present.
	 */
	private FormField readParam() {
		paramLabel = attr("label");
		paramName = attr("name");
		paramValue = attr("value");
		paramType = attr("type");
		paramPlaceholder = attr("placeholder");
		paramSort = attr("sort");
		paramSortKey = attr("sortkey");
		paramFillType = attr("fillType");
		paramChecked = false;
		if (attr("checked") != null) {
			paramChecked = true;
		}
		AppUtils.logLongText("got params " + paramName + " " + paramValue + " " + paramLabel + " " + paramType + " " + paramFillType);
		param = new FormField(paramName, paramLabel, paramValue, paramPlaceholder, paramType, paramFillType, paramSort,
				paramSortKey);
		param.checked = paramChecked;
		return param;
	}

	/**
	 * POI mode sends every tag to handleEntryTag, filling the PoiEntry created at document start,
	 * and rethrows failures as a parse error.
	 */
	private void handlePoiTag(String tag) {
		try {
			try {
				handleEntryTag(tag);
				return;
			} catch (Exception ex) {
				throw new Exception(this.baseView.getString(R.string.parse_error));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * A mappin with term, type and href adds a CachedImage unless one with the same href, term and
	 * active flag exists; a new pin clears imagesLoaded. An icon end decodes its Base64 text into
	 * the collection's bitmap.
	 */
	private void handleMapTag(String tag) {
		if (state == 2) {
			if (tag.equalsIgnoreCase("mappin")) {
				String term = attr("term");
				String type = attr("type");
				String href = attr("href");
				String hotspot = attr("hotspot");
				if (term != null && type != null && href != null) {
					if (PoiRepository.imageCache == null) {
						PoiRepository.imageCache = new Vector<>();
					}
					int size = PoiRepository.imageCache.size();
					boolean active;
					if (type.equals("active")) {
						active = true;
					} else {
						active = false;
					}
					for (int index = 0; index < size; index++) {
						CachedImage pin = (CachedImage) PoiRepository.imageCache.elementAt(index);
						if (href.equals(pin.path) && term.equals(pin.name) && active == pin.ready) {
							return;
						}
					}
					CachedImage pin = new CachedImage(term, href, hotspot);
					pin.ready = active;
					PoiRepository.imageCache.addElement(pin);
					PoiRepository.imagesLoaded = false;
					return;
				}
			}
		} else if (tag.equals("icon")) {
			ChannelItem target = this.collection;
			byte[] bytes = Base64.decode(text.toString().trim());
			target.icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
	}

	/**
	 * Fills the current poi. Start tags read link and category attributes; end tags store the
	 * trimmed text by tag name. Tags inside a property also go to handlePoiPropertyTag. Returns
	 * the poi it filled.
	 */
	private PoiEntry handleEntryTag(String tag) {
		if (state == 2) {
			if (tag.equalsIgnoreCase("link")) {
				String href = attr("href");
				String rel = attr("rel");
				String contentLength = attr("length");
				if (href != null && rel != null) {
					if (rel.equals("self")) {
						poi.website = href.trim();
					} else if (rel.equals("content")) {
						poi.imageUrl = href;
						if (contentLength != null) {
							poi.count = Integer.parseInt(contentLength);
						}
					}
				}
			} else if (tag.equalsIgnoreCase("category")) {
				PoiEntry target = poi;
				String term = attr("term");
				if (target.photos == null) {
					target.photos = new Vector<>();
				}
				target.photos.addElement(term);
			}
			if (tagStack.indexOf("property") != -1) {
				handlePoiPropertyTag(tag);
			}
		} else {
			String content = "";
			if (text != null) {
				content = text.toString().trim();
			}
			// A text of "timeout" in any entry tag marks the session expired and a new login
			// needed.
			if (content.equalsIgnoreCase("timeout")) {
				AppConfig.sessionExpired = true;
				AppConfig.needRelogin = true;
			}
			if (tag.equals("title")) {
				PoiEntry target = poi;
				if (content != null) {
					// The name drops everything up to and including "Review Of " (10 characters),
					// so "Review Of Cafe" becomes "Cafe"; note keeps the full text.
					int indexOf = content.indexOf("Review Of");
					if (indexOf >= 0) {
						indexOf += 10;
						target.name = content.substring(indexOf);
					} else {
						target.name = content;
					}
				}
				poi.note = content;
			} else if (tag.equals("updated")) {
				PoiEntry target = poi;
				if (content.length() > 0) {
					try {
						target.time = content;
					} catch (Exception ex) {
						AppUtils.logLongText("date = " + content);
						AppUtils.logDebug("LPC", "POI-setUpdated:" + ex.toString());
						target.time = null;
					}
				}
			} else if (tag.equals("id")) {
				AppUtils.logLongText("id=" + content);
				// Ids starting with "urn" and ids that aren't numbers give priority 0.
				if (content.startsWith("urn")) {
					poi.priority = 0;
				} else {
					try {
						poi.priority = Integer.parseInt(content);
					} catch (Exception ex) {
						AppUtils.logDebug("LPC", "AtomParser-readOnePoi:" + ex.toString());
						poi.priority = 0;
					}
				}
			} else if (tag.equals("point")) {
				try {
					poi.parse(content);
				} catch (Exception ex) {
					AppUtils.logLongText("invalid location: " + content);
				}
			} else if (tag.equals("content")) {
				AppUtils.logLongText("content:" + content);
				// Content containing the fixed string tested here sets LPLoginView.egbContent.
				if (content.contains("http://203.0.113.10:7010/dl/egb")) {
					LPLoginView.egbContent = true;
				}
				poi.category = content;
			} else if (tag.equals("description")) {
				// description and content both write poi.category, so the later tag wins.
				poi.category = content;
			}
			if (tagStack.indexOf("property") != -1) {
				handlePoiPropertyTag(tag);
			}
		}
		return poi;
	}

	/**
	 * Handles tags inside a property. ev builds a review param at its start and adds it to reviews
	 * at its end. eattr adds a name and value pair, except Phone, which sets the phone. ad sets
	 * the code and img adds links. End tags store address, phone, occurrences, rating and hours.
	 */
	private void handlePoiPropertyTag(String tag) {
		if (state == 2) {
			if (tag.equals("ev")) {
				param = readParam();
			} else if (tag.equalsIgnoreCase("eattr")) {
				String name = attr("name");
				String value = attr("value");
				if (name != null && value != null) {
					PoiEntry target = poi;
					if (name.equals("Phone")) {
						target.phone = value;
					} else {
						// tags and comments are parallel: the same index holds one attribute's
						// name and value.
						target.tags.addElement(name);
						target.comments.addElement(value);
					}
				}
			} else if (tag.equalsIgnoreCase("ad")) {
				poi.code = attr("href");
			} else if (tag.equalsIgnoreCase("img")) {
				// popularity counts img tags; src and href are added even when null, so links and
				// badges keep one slot per image.
				poi.popularity++;
				String src = attr("src");
				poi.links.addElement(src);
				String href = attr("href");
				poi.badges.addElement(href);
				if (src == null && href == null) {
					poi.links.addElement(src);
				}
				if (href == null && src == null) {
					poi.badges.addElement(href);
				}
			}
		} else {
			String content = "";
			if (text != null) {
				content = text.toString().trim();
			}
			if (tag.equals("ev")) {
				poi.reviews.addElement(param);
			} else if (tag.equals("address")) {
				poi.address = content;
			} else if (tag.equals("phone")) {
				poi.phone = content;
			} else if (tag.equals("occurrence")) {
				PoiEntry target = poi;
				try {
					// Occurrences arrive in seconds and are stored in milliseconds: "1700" becomes
					// 1,700,000.
					target.addOccurrence(Long.parseLong(content) * 1000L);
				} catch (Exception ex) {
					AppUtils.logDebug("LPC", "POI-addOccurrence:" + ex.toString());
				}
			} else if (tag.equals("rating")) {
				// "nan" in any case clears the rating.
				if (content.toLowerCase().equals("nan")) {
					poi.rating = null;
				} else {
					poi.rating = content;
				}
			} else if (tag.equals("hours")) {
				poi.hours = content;
			}
		}
	}

	/**
	 * Page-mode dispatcher: a start tag gets its style worked out and pushed, then builds views or
	 * sets text state by tag name; an end tag goes to endHtmlTag. After either, the builder's
	 * Paint is rebuilt from the bold, italic, link and height state.
	 */
	private void handleHtmlTag(String tag) throws InterruptedException {
		int length = tag.length();
		tagBlock: {
			if (state == 2) {
				if (tag.equals("title")) {
					pageTitleName = attr("name");
				}
				// Inside a cached DIV, start tags make nothing and only nested DIVs are counted.
				if (divCached) {
					this.pageBuilder.pendingText = null;
					if (tag.equalsIgnoreCase("DIV")) {
						cachedDivDepth++;
					}
				} else {
					// An accessory attribute on any tag turns on link state with the accessory as
					// href.
					String accessory = attr("accessory");
					if (accessory != null) {
						this.pageBuilder.state.visible = true;
						this.pageBuilder.state.href = accessory;
					}
					String classNames = attr("class");
					// work out the style of this tag from its parent, the tag rules and the class rules
					try {
						ViewBuilder builder = this.pageBuilder;
						CssStyle parentStyle;
						if (builder.styleStack != null) {
							try {
								parentStyle = (CssStyle) builder.styleStack.peek();
							} catch (Exception ex) {
								parentStyle = null;
							}
						} else {
							parentStyle = null;
						}
						CssStyle tagStyle = null;
						if (builder.styleMap != null) {
							CssStyle found = (CssStyle) builder.styleMap.get(tag);
							if (!tag.equals("select")) {
								tagStyle = (CssStyle) builder.styleMap.get(tag);
							} else if (found != null) {
								tagStyle = new CssStyle();
								tagStyle.color = found.color;
								tagStyle.fontSize = found.fontSize;
								tagStyle.backgroundColor = found.backgroundColor;
								tagStyle.fontWeight = found.fontWeight;
								tagStyle.textAlign = found.textAlign;
							}
						}
						CssStyle merged = null;
						if (tagStyle != null) {
							merged = CssStyle.merge(parentStyle, tagStyle);
						}
						String[] classes = AppUtils.splitString(classNames, ",");
						if (classes != null && builder.extraStyleMap != null) {
							for (int index = 0; index < classes.length; index++) {
								CssStyle classStyle = (CssStyle) builder.extraStyleMap.get(classes[index]);
								merged = classStyle != null ? CssStyle.merge(merged, classStyle) : merged;
							}
						}
						CssStyle style = merged == null ? CssStyle.copy(parentStyle) : merged;
						// One push per start tag outside a cached DIV, matched by the pop in
						// endHtmlTag.
						builder.styleStack.push(style);
					} catch (Exception ex) {
						AppUtils.noOp();
					}
					if (tag.equalsIgnoreCase("BR")) {
						this.pageBuilder.flush(this.baseView);
					} else if (tag.equalsIgnoreCase("coverflow")) {
						this.pageBuilder.flush(this.baseView);
						if (this.baseView.coverFlow.getParent() != null) {
							if (this.baseView.coverFlow != null) {
								this.baseView.coverFlow.applyView(this.baseView.coverFlow);
							}
							((ViewGroup) this.baseView.coverFlow.getParent()).removeView(this.baseView.coverFlow);
						}
						LPCoverFlow coverFlow = this.baseView.coverFlow;
						this.baseView.isResumed = true;
						String src = URLDecoder.decode(attr("src"));
						String url = attr("url");
						String values = attr("values");
						String coverNumber = attr("coverNumber");
						if (src != null && url != null && values != null) {
							ArrayList list = new ArrayList<>();
							String[] srcs = src.split(";");
							String[] urls = url.split(";");
							String[] valueList = values.split(";");
							int count = Math.min(coverNumber != null ? Integer.parseInt(coverNumber) : 0,
									Math.min(Math.min(srcs.length, urls.length), valueList.length));
							Bitmap bitmap = ImageHelper.loadBitmap(this.baseView, R.drawable.wait_img);
							for (int index = 0; index < count; index++) {
								LabeledImageView image = new LabeledImageView(this.baseView, bitmap);
								image.setAltImage(urls[index]);
								image.setLabel(valueList[index]);
								String imageSrc = srcs[index];
								if (this.pageBuilder.bitmaps == null) {
									this.pageBuilder.bitmaps = new Vector<>();
								}
								if (this.pageBuilder.imageUrls == null) {
									this.pageBuilder.imageUrls = new Vector<>();
								}
								this.pageBuilder.imageUrls.addElement(imageSrc);
								if (this.pageBuilder.imageViews == null) {
									this.pageBuilder.imageViews = new Vector<>();
								}
								this.pageBuilder.imageViews.addElement(image);
								if (this.pageBuilder.styles == null) {
									this.pageBuilder.styles = new Vector<>();
								}
								this.pageBuilder.styles.addElement(image.style);
								list.add(image);
							}
							this.pageBuilder.coverAdapter = coverFlow.createAdapter(this.baseView, list);
							coverFlow.setAdapter(this.pageBuilder.coverAdapter);
							coverFlow.setSelection(2);
							coverFlow.setAnimationDuration(1500);
							this.pageBuilder.currentNode = coverFlow;
							try {
								this.pageBuilder.flush(this.baseView);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else if (tag.equalsIgnoreCase("P")) {
						// A P start turns on indenting for its text and adds a gap before it.
						indentParagraph = true;
						this.pageBuilder.flush(this.baseView);
						this.pageBuilder.currentNode = new EmptyLayoutItem();
						this.pageBuilder.flush(this.baseView);
					} else if (!tag.equalsIgnoreCase("STRONG") && !tag.equalsIgnoreCase("B")) {
						if (tag.equalsIgnoreCase("A")) {
							// A link start keeps type and shortcut, flushes earlier text, and
							// turns on link state with the href; an href containing "dl/ebank"
							// marks the session expired.
							this.pageBuilder.state.text = attr("type");
							this.pageBuilder.state.link = attr("shortcut");
							this.pageBuilder.flush(this.baseView);
							this.pageBuilder.state.visible = true;
							this.pageBuilder.state.href = attr("href");
							if (this.pageBuilder.state.href != null && this.pageBuilder.state.href.contains("dl/ebank")) {
								AppConfig.sessionExpired = true;
							}
						} else if (tag.charAt(0) != 'h' && tag.charAt(0) != 'H' || length != 2
								|| "123456".indexOf(tag.charAt(1)) == -1) {
							if (!tag.equalsIgnoreCase("CENTER")) {
								if (tag.equalsIgnoreCase("DIV")) {
									divId = attr("id");
									this.divStyle = attr("style");
									divClass = attr("class");
									divName = attr("name");
									paramType = attr("type");
									// A DIV is taken from cache when its name has a cached item
									// list, the POI history is empty and the channel type is 16;
									// its content is then skipped until its end registers the
									// cached lists.
									if (this.app.itemLists != null) {
										PoiList request = this.app.getController(this.baseView);
										String requestType = String.valueOf(request.channel.getType());
										if (this.app.itemLists.get(attr("name")) != null && request.repository.getHistoryLength() == 0
												&& requestType.equals("16")) {
											System.out.println("*****************\u627e\u5230\u4e86\u7f13\u5b58\u7684DIV:"
													+ attr("name") + "***************");
											divCached = true;
											break tagBlock;
										}
									}
									String height = attr("height");
									// An ewp_back DIV sets extraFlag from its class: 1 for "no", 2
									// for "clear", 3 for "refresh", else 0. "no" with type list
									// sets stackIndex 1, otherwise it trims the history; "clear"
									// empties it; "refresh" keeps the first entry, or the first
									// three when cacheFlag is set.
									if (divId != null && divClass != null && divId.equals("ewp_back")) {
										if (paramType == null) {
											this.baseView.stackIndex = 0;
										}
										if (divClass.equals("no")) {
											this.baseView.extraFlag = 1;
											if (paramType != null && paramType.equalsIgnoreCase("list")) {
												this.baseView.stackIndex = 1;
												int depth = BaseView.appState.poiRepository.getHistorySize();
												System.err.println(depth);
											} else {
												this.app.poiRepository.trimHistory();
											}
										} else if (divClass.equals("clear")) {
											this.baseView.extraFlag = 2;
											this.app.poiRepository.clearHistory();
										} else if (divClass.equals("refresh")) {
											this.baseView.extraFlag = 3;
											PoiRepository navigator = this.app.poiRepository;
											// keep only the first page, or the first three
											if (navigator.history != null) {
												int size = navigator.history.size();
												if (!AppUtils.cacheFlag) {
													if (size > 1) {
														Vector vector = new Vector<>();
														vector.add(navigator.history.elementAt(0));
														navigator.history.removeAllElements();
														navigator.history = vector;
													}
												} else if (size > 3) {
													Vector vector = new Vector<>();
													vector.add(navigator.history.elementAt(0));
													vector.add(navigator.history.elementAt(1));
													vector.add(navigator.history.elementAt(2));
													navigator.history.removeAllElements();
													navigator.history = vector;
												}
											}
										} else {
											this.baseView.extraFlag = 0;
										}
									}
									// A DIV is hidden when it has an id and its style is exactly
									// "hidden". It gets no container and marks state hidden, which
									// a FORM inside reads. A visible DIV becomes a vertical
									// container attached to the enclosing one and pushed as the
									// new enclosing container.
									divHiddenStack.push(divId != null && this.divStyle != null && this.divStyle.equals("hidden"));
									if (divHiddenStack.peek()) {
										this.pageBuilder.state.fontName = null;
										this.pageBuilder.state.hidden = true;
									} else {
										this.pageBuilder.flush(this.baseView);
										String align = attr("align");
										if (align != null) {
											align.toUpperCase().equals("CENTER");
										}
										ItemContainerLayout div = new ItemContainerLayout(this.baseView);
										div.setOrientation(LinearLayout.VERTICAL);
										div.label = divName;
										div.setTag(divName);
										div.heightSpec = height;
										if (tagStack.contains("form")) {
											div.setHandler(this.pageBuilder.layouter);
										}
										ItemContainerLayout parent = this.pageBuilder.peekContainer();
										if (parent != null) {
											parent.addChild(div);
										}
										this.pageBuilder.pushContainer(div);
										this.baseView.divs.add(div);
									}
								} else if (tag.equalsIgnoreCase("UL")) {
									this.pageBuilder.flush(this.baseView);
									// lineIndex 0 makes LI items bullets; 1 starts numbering, so
									// an OL with two LI gets "  1. " and "  2. ".
									this.pageBuilder.state.lineIndex = 0;
								} else if (tag.equalsIgnoreCase("OL")) {
									this.pageBuilder.flush(this.baseView);
									this.pageBuilder.state.lineIndex = 1;
								} else if (tag.equalsIgnoreCase("LI")) {
									this.pageBuilder.flush(this.baseView);
									if (this.pageBuilder.state.lineIndex == 0) {
										this.pageBuilder.state.alt = "  - ";
									} else {
										this.pageBuilder.state.alt = "  " + this.pageBuilder.state.lineIndex++ + ". ";
										this.pageBuilder.state.hasImage = true;
									}
								} else if (tag.equalsIgnoreCase("TABLE")) {
									this.pageBuilder.flush(this.baseView);
									String border = attr("border");
									this.pageBuilder.reportTable = new ReportTable(this.baseView);
									this.pageBuilder.reportTable.tableName = attr("name");
									this.pageBuilder.reportTable.color = this.pageBuilder.state.textColor;
									this.pageBuilder.reportTable.gridLinesMark = attr("separator");
									this.pageBuilder.reportTable.setTag(attr("name"));
									// A border above 0 turns on wrapLines; a non-numeric border
									// makes parseInt throw.
									if (border != null && Integer.parseInt(border) > 0) {
										this.pageBuilder.reportTable.wrapLines = true;
									} else {
										this.pageBuilder.reportTable.wrapLines = false;
									}
									if (tagStack.contains("form")) {
										this.pageBuilder.reportTable.setHandler(this.pageBuilder.layouter);
									}
									this.pageBuilder.reportTable.longSortKeys.removeAllElements();
									this.pageBuilder.reportTable.floatSortKeys.removeAllElements();
								} else if (tag.equalsIgnoreCase("TR")) {
									// startIndex counts rows and endIndex restarts columns at -1.
									// Each row appends its sorttime, sortprice and accessory, so
									// those vectors line up with the rows.
									this.pageBuilder.flush(this.baseView);
									this.pageBuilder.state.pressed = true;
									this.pageBuilder.endIndex = -1;
									this.pageBuilder.startIndex++;
									this.pageBuilder.reportTable.longSortKeys.add(attr("sorttime"));
									this.pageBuilder.reportTable.floatSortKeys.add(attr("sortprice"));
									this.pageBuilder.reportTable.sortFlags.add(accessory);
									if (accessory != null && accessory.indexOf("Birthday") != -1) {
										AppState.savedProperties.put("inclu_select://Birthday", "Birthday");
									}
								} else if (tag.equalsIgnoreCase("TD")) {
									this.pageBuilder.flush(this.baseView);
									this.pageBuilder.group = new ComponentGroup();
									this.pageBuilder.reportTable.addRow(this.pageBuilder.group);
									placeCell(this.pageBuilder.reportTable);
								} else if (tag.equalsIgnoreCase("TH")) {
									this.pageBuilder.flush(this.baseView);
									this.pageBuilder.state.bold = true;
									this.pageBuilder.group = new ComponentGroup();
									this.pageBuilder.reportTable.addRow(this.pageBuilder.group);
									placeCell(this.pageBuilder.reportTable);
								} else if (tag.equalsIgnoreCase("HR")) {
									this.pageBuilder.flush(this.baseView);
									// A color in the HR style saves the old text color in
									// backColor; a background color sets strikethrough and is
									// stored in fontSize. Then a fresh Paint is made and the
									// underscore rule added.
									PageStyle hrStyle = this.pageBuilder.state;
									if (state == 3) {
										hrStyle.initPaint();
									} else {
										String style = attr("style");
										if (style != null) {
											String color = AppUtils.substringBetween(style, "color:", 0, ';');
											if (color != null) {
												hrStyle.backColor = hrStyle.textColor;
												hrStyle.textColor = AppUtils.parseColor(color);
											}
											String background = AppUtils.substringBetween(style, "background-color:", 0, ';');
											if (background != null) {
												hrStyle.strikethrough = true;
												hrStyle.fontSize = AppUtils.parseColor(background);
											}
											String textAlign = AppUtils.substringBetween(style, "text-align:", 0, ';');
											if (textAlign != null && !textAlign.equals("center")) {
												textAlign.equals("right");
											}
											String verticalAlign = AppUtils.substringBetween(style, "vertical-align:", 0, ';');
											if (verticalAlign != null && !verticalAlign.toLowerCase().equals("top")
													&& !verticalAlign.toLowerCase().equals("middle")) {
												verticalAlign.toLowerCase().equals("bottom");
											}
											String fontStyle = AppUtils.substringBetween(style, "font-style:", 0, ';');
											if (fontStyle != null && fontStyle.toLowerCase().equals("italic")) {
												hrStyle.italic = true;
											}
											String fontWeight = AppUtils.substringBetween(style, "font-weight:", 0, ';');
											if (fontWeight != null && fontWeight.toLowerCase().equals("bold")) {
												hrStyle.bold = true;
											}
											String fontSize = AppUtils.substringBetween(style, "font-size:", 0, ';');
											if (fontSize != null) {
												if (fontSize.toLowerCase().equals("medium")) {
													hrStyle.height = AppConfig.fontSizeMedium;
												} else if (fontSize.toLowerCase().equals("large")) {
													hrStyle.height = AppConfig.fontSizeLarge;
												}
											}
											hrStyle.paint = new Paint();
										}
									}
									this.pageBuilder.addRule(this.baseView, ruleLine.toString());
								} else if (tag.equalsIgnoreCase("DD")) {
									this.pageBuilder.state.alt = "    ";
								} else if (tag.equalsIgnoreCase("FONT")) {
									String color = attr("color");
									// The current color is saved in backColor so the FONT end
									// restores it.
									this.pageBuilder.state.backColor = this.pageBuilder.state.textColor;
									this.pageBuilder.state.textColor = AppUtils.parseColor(color);
								} else if (tag.equalsIgnoreCase("IMG")) {
									this.pageBuilder.flush(this.baseView);
									String src = attr("src") != null ? URLDecoder.decode(attr("src")) : null;
									String imageClass = attr("class");
									this.baseView.getString(R.string.image_loading);
									String base64 = attr("base64Encode");
									attr("align");
									attr("id");
									String loading = attr("loading");
									boolean showLoading = false;
									if (loading != null && loading.equalsIgnoreCase("yes")) {
										showLoading = true;
									}
									// An image with a class, other than the local success image,
									// gets a placeholder bitmap and is queued for download at
									// document end; other images are loaded from their Base64 data
									// or src.
									if (src != null && imageClass != null && !"local:dealsuccess.png".equalsIgnoreCase(src)) {
										Bitmap bitmap = AppUtils.loadDzjtBitmap();
										LabeledImageView image = new LabeledImageView(this.baseView, bitmap);
										if (this.pageBuilder.bitmaps == null) {
											this.pageBuilder.bitmaps = new Vector<>();
										}
										if (this.pageBuilder.imageUrls == null) {
											this.pageBuilder.imageUrls = new Vector<>();
										}
										this.pageBuilder.imageUrls.addElement(src);
										image.setStyle((CssStyle) this.pageBuilder.styleStack.peek());
										image.reset();
										if (this.pageBuilder.imageViews == null) {
											this.pageBuilder.imageViews = new Vector<>();
										}
										this.pageBuilder.imageViews.addElement(image);
										if (this.pageBuilder.styles == null) {
											this.pageBuilder.styles = new Vector<>();
										}
										this.pageBuilder.styles.addElement(image.style);
										this.pageBuilder.currentNode = image;
										this.pageBuilder.flush(this.baseView);
									} else {
										this.pageBuilder.loadImage(tagStack.indexOf("form") != -1,
												Base64.decode(base64), src, this.baseView, showLoading);
									}
								} else if (tag.equalsIgnoreCase("BASE")) {
									this.pageBuilder.flush(this.baseView);
									String href = attr("href");
									if (href != null && !href.equals("")) {
										this.pageBuilder.state.visible = true;
										this.pageBuilder.state.href = href;
									}
								} else if (!tag.equalsIgnoreCase("I") && !tag.equalsIgnoreCase("EM")) {
									// A form gets a new layouter and an ImageSpec holding its
									// action. The saved-value key prefix is state.fontName when
									// set, else the form name. pendingUrl restarts so hidden
									// inputs collect parameters for this form only. A form inside
									// a hidden DIV skips the prompt.
									if (tag.equalsIgnoreCase("FORM")) {
										this.pageBuilder.flush(this.baseView);
										this.pageBuilder.layouter = new BallContainerLayout(this.baseView);
										this.pageBuilder.layouter.title = attr("name");
										this.pageBuilder.layouter.setTag(this.pageBuilder.layouter.title);
										this.pageBuilder.state.selected = true;
										this.pageBuilder.state.image = new ImageSpec(this.app, this.baseView);
										String action = attr("action");
										this.pageBuilder.state.title = action;
										this.pageBuilder.pendingUrl = null;
										this.pageBuilder.state.image.targetUrl = action;
										if (this.pageBuilder.state.fontName != null) {
											this.pageBuilder.state.image.keyPrefix = this.pageBuilder.state.fontName;
										} else {
											this.pageBuilder.state.image.keyPrefix = attr("name");
										}
										this.pageBuilder.state.image.skipPrompt = this.pageBuilder.state.hidden;
									} else if (tag.equalsIgnoreCase("input")) {
										this.pageBuilder.flush(this.baseView);
										addInput(this.baseView, this.pageBuilder);
									} else if (tag.equalsIgnoreCase("textarea")) {
										this.pageBuilder.flush(this.baseView);
										this.pageBuilder.currentNode = new EmptyLayoutItem();
										this.pageBuilder.flush(this.baseView);
										String name = attr("name");
										String value = attr("value");
										String style = attr("style");
										this.baseView.runOnUiThread(new TextAreaTask(this, value, style, name));
										synchronized (this) {
											while (this.pageBuilder.currentNode == null
													|| !(this.pageBuilder.currentNode instanceof EditField)) {
												wait(100L);
											}
										}
										this.pageBuilder.flush(this.baseView);
									} else if (tagStack.indexOf("bank_title") != -1) {
										divName = attr("name");
										attr("amount");
										attr("current");
										DotIndicator title = new DotIndicator(this.baseView, divName, attr("amount"),
												attr("current"));
										title.setTag(divName);
										this.baseView.titleBar.show(this.baseView, title);
									} else if (tagStack.indexOf("cinema") != -1) {
										if (tag.equalsIgnoreCase("cinema")) {
											cinema = new ButtonPanel(this.baseView);
											cinema.label = attr("name");
											cinema.titleView.text = attr("filmtitle");
											try {
												// spacing falls back to 5 when limit is missing or
												// not a number.
												cinema.spacing = Integer.parseInt(attr("limit"));
											} catch (Exception ex) {
												cinema.spacing = 5;
											}
										} else if (tag.equalsIgnoreCase("seat")) {
											SelectableButton seat = new SelectableButton(Objects.requireNonNull(cinema), this.baseView);
											// seatNo "A:5" with coordinate "3:5" gives text "5",
											// row 3 and column 5, and maps row label A to 3. The
											// panel's row and column counts track the largest
											// values seen.
											String seatNo = attr("seatNo");
											String coordinate = attr("coordinate");
											String status = attr("status");
											seat.hint = seatNo;
											seat.text = seatNo.substring(seatNo.indexOf(":") + 1);
											try {
												seat.code = Integer.parseInt(coordinate.substring(0, coordinate.indexOf(":")));
												seat.column = Integer.parseInt(coordinate.substring(coordinate.indexOf(":") + 1));
												seat.state = Integer.parseInt(status);
											} catch (Exception ex) {}
											if (cinema.rowCount < seat.code) {
												cinema.rowCount = seat.code;
											}
											cinema.rowLabels.put(seatNo.substring(0, seatNo.indexOf(":")), seat.code);
											if (cinema.columnCount < seat.column) {
												cinema.columnCount = seat.column;
											}
											cinema.seatMap.add(seat);
										}
									} else if (tagStack.indexOf("select") != -1) {
										// The select start flushes and reads sort and save. Only
										// inside a form does it take the name and accessory; for a
										// single select it also creates or clears the options
										// vector.
										if (tag.equalsIgnoreCase("select")) {
											this.pageBuilder.flush(this.baseView);
											paramSort = attr("sort");
											String save = attr("save");
											if (save != null && save.contains("yes")) {
												saveSelect = true;
											} else {
												saveSelect = false;
											}
											selectMultiple = attr("multiple") != null;
											if (this.pageBuilder.state.selected) {
												selectAccessory = attr("accessory");
												paramName = attr("name");
												if (selectMultiple) {
													// At the select's own start neither test below holds: the
													// options are read at their start tags and made check
													// boxes at their end tags (selectMultiple).
													ViewBuilder builder = this.pageBuilder;
													String name = paramName;
													if (state == 2) {
														if (tag.equalsIgnoreCase("option")) {
															paramValue = attr("value");
															optionSelected = attr("selected");
														}
													} else if (state == 3) {
														String content = "";
														if (text != null) {
															content = text.toString().trim();
														}
														if (tag.equalsIgnoreCase("option")) {
															boolean isChecked = optionSelected != null;
															CheckBoxView checkBox = new CheckBoxView(this.baseView, name);
															checkBox.setChecked(isChecked);
															checkBox.valueText = name;
															checkBox.alternateText = paramValue;
															checkBox.setText(content);
															builder.flush(this.baseView);
														}
													}
												} else if (options == null) {
													options = new Vector<>();
												} else {
													options.clear();
												}
											}
										} else if (tag.equalsIgnoreCase("option")) {
											// Option attributes are kept until the option's end
											// tag builds its item.
											paramSortKey = attr("sortkey");
											paramValue = attr("value");
											optionSelected = attr("selected");
											optionGroup = attr("group");
											optionRef = attr("ref");
											optionEnable = AppUtils.splitString(attr("enable"), ",");
											optionDisable = AppUtils.splitString(attr("disable"), ",");
											optionVisible = AppUtils.splitString(attr("visible"), ",");
											optionInvisible = AppUtils.splitString(attr("invisible"), ",");
										}
									} else if (tag.equalsIgnoreCase("label")) {
										this.pageBuilder.flush(this.baseView);
										paramName = attr("name");
										paramValue = attr("value");
									} else if (tag.equalsIgnoreCase("LotteryCardflowTag")) {
										inLotteryCardFlow = true;
										this.pageBuilder.flush(this.baseView);
										lotteryCardFlow = new LPLotteryCardFlow(this.baseView);
										divClass = attr("class");
									} else if (tag.equalsIgnoreCase("LotteryStyle")) {
										if (inLotteryCardFlow) {
											String introduce = attr("LotteryIntroduce");
											String lotteryName = attr("LotteryName");
											String beginTime = attr("beginTime");
											String details = attr("details");
											String endTime = attr("endTime");
											String imageName = attr("imageName");
											String period = attr("period");
											String url = attr("url");
											lotteryCardFlow.addLottery(introduce, lotteryName, beginTime, endTime, imageName,
													period, url, details);
										}
									} else if (tag.equalsIgnoreCase("DoubleBallTag")) {
										this.pageBuilder.flush(this.baseView);
										String name = attr("name");
										String url = attr("url");
										String lock = attr("lock");
										String isDouble = attr("isDouble");
										this.doubleBall = new LPDoubleBall(this.baseView, name, url, lock, isDouble);
										divClass = attr("class");
									} else if (tag.equalsIgnoreCase("ThreeDFucaiTag")) {
										this.pageBuilder.flush(this.baseView);
										String name = attr("name");
										String url = attr("url");
										String lock = attr("lock");
										String isDouble = attr("isDouble");
										threeDFucai = new LPThreeDFucai(this.baseView, name, url, lock, isDouble);
										divClass = attr("class");
									} else if (tag.equalsIgnoreCase("MenuControllerTag")) {
										inMenuController = true;
										menuController = new LPMenuController(this.baseView);
									} else if (tag.equalsIgnoreCase("SubMenu")) {
										if (inMenuController) {
											String url = attr("url");
											String img = attr("img");
											String selected = attr("selected");
											menuController.addEntry(url, img, selected);
										}
									} else if (tag.equalsIgnoreCase("LotteryTable")) {
										inLotteryTable = true;
										String name = attr("name");
										String lotteryType = attr("LotteryType");
										String addUrl = attr("addURL");
										String delUrl = attr("delURL");
										lotteryTable = new LPLotteryTable(this.baseView, name, lotteryType, addUrl, delUrl);
									} else if (tag.equalsIgnoreCase("LotteryCell")) {
										if (inLotteryTable) {
											String ball = attr("Ball");
											lotteryTable.addBall(ball);
										}
									} else if (tag.equalsIgnoreCase("lotteryAnnouncementCell")) {
										this.pageBuilder.flush(this.baseView);
										String type = attr("type");
										String issue = attr("issue");
										String datetime = attr("datetime");
										String number = attr("number");
										announcementCell = new LPLotteryAnnouncementCell(this.baseView, type, issue, datetime,
												number);
										divClass = attr("class");
									} else if (tag.equalsIgnoreCase("phoneNoImport")) {
										this.pageBuilder.flush(this.baseView);
										String name = attr("name");
										String topLeftText = attr("topLeftText");
										String maxLength = attr("maxlength");
										String minLength = attr("minleng");
										// maxlength and minleng default to 0 when absent or empty.
										int max = maxLength != null && !"".equals(maxLength) ? Integer.parseInt(maxLength) : 0;
										int min = minLength != null && !"".equals(minLength) ? Integer.parseInt(minLength) : 0;
										phoneNoImport = new LPPhoneNoImport(this.baseView, name);
										LabelTextView label = new LabelTextView(this.baseView, topLeftText, true, false);
										label.style = new CssStyle();
										label.reset();
										phoneNoImport.setPrefix(label);
										// The phone input field is made on the UI thread, and this
										// thread waits until it is the current node.
										this.baseView.runOnUiThread(new AddInputFieldTask(this, max, min));
										synchronized (this) {
											while (this.pageBuilder.currentNode == null
													|| !(this.pageBuilder.currentNode instanceof EditField)) {
												wait(100L);
											}
										}
									}
								} else {
									this.pageBuilder.state.italic = true;
								}
							}
						} else {
							this.pageBuilder.flush(this.baseView);
							this.pageBuilder.state.bold = true;
							if ("56".indexOf(tag.charAt(1)) != -1) {
								this.pageBuilder.state.height = AppConfig.fontSizeSmall;
							} else if ("34".indexOf(tag.charAt(1)) != -1) {
								this.pageBuilder.state.height = AppConfig.fontSizeMedium;
							} else {
								this.pageBuilder.state.height = AppConfig.fontSizeLarge;
							}
						}
					} else {
						this.pageBuilder.state.bold = true;
					}
				}
			} else {
				endHtmlTag(tag, length);
			}
		}
		// Typeface style 0 is normal, 1 bold, 2 italic and 3 bold-italic, matching Android's
		// Typeface constants. Underlining applies to text after a link start, not to the a tag
		// itself.
		this.pageBuilder.state.paint = new Paint();
		this.pageBuilder.state.width = 0;
		if (this.pageBuilder.state.bold && this.pageBuilder.state.italic) {
			this.pageBuilder.state.width = 3;
		} else if (this.pageBuilder.state.bold) {
			this.pageBuilder.state.width = 1;
		} else if (this.pageBuilder.state.italic) {
			this.pageBuilder.state.width = 2;
		}
		if (this.pageBuilder.state.visible && !tag.equalsIgnoreCase("a")) {
			this.pageBuilder.state.paint.setUnderlineText(true);
		}
		this.pageBuilder.state.paint.setTextSize(this.pageBuilder.state.height);
		this.pageBuilder.state.paint.setTypeface(Typeface.defaultFromStyle(this.pageBuilder.state.width));
	}

	/**
	 * Returns the attribute with ampersands replaced. It gives null when the attribute is absent
	 * or reading it fails, including before any start tag has stored attributes.
	 */
	final String attr(String name) {
		String value = null;
		try {
			value = AppUtils.replaceAmpersand(attributes.getValue(name), false);
		} catch (Exception ex) {
			AppUtils.noOp();
		}
		return value;
	}

	public final PoiEntry getPoi() {
		return poi;
	}

	/**
	 * An "<error" response yields the quoted string="..." value up to the next '"' (char 34):
	 * <error string="Busy"/> gives "Busy". Responses starting with "#" or "<html" give the
	 * server_busy text; anything else, and null, give null.
	 */
	final String parseError(String response) {
		String message = null;
		if (response != null) {
			if (response.startsWith("<error")) {
				int start = response.indexOf("string=\"");
				if (start != -1) {
					start += 8;
					int end = response.indexOf(34, start);
					if (start != -1 && end > start) {
						message = response.substring(start, end);
					}
				}
			} else if (response.startsWith("#") || response.startsWith("<html")) {
				message = this.baseView.getString(R.string.server_busy);
			}
		}
		return message;
	}

	public final void initPoi(BaseView baseView) {
		mode = 4;
		this.baseView = baseView;
	}

	public final void initHelp(LPHelpView helpView) {
		mode = 0;
		this.helpView = helpView;
	}

	public final void initChannelList(ChannelList channelList, String serviceUrl) {
		mode = 2;
		this.channelList = channelList;
		this.serviceUrl = serviceUrl;
	}

	public final void initIdentity(ClientConfig identity, ChannelList channelList) {
		mode = 1;
		phoneIdentity = identity;
		this.channelList = channelList;
		serviceUrl = null;
	}

	public final void initEntries(Vector entries, ChannelItem collection) {
		mode = 5;
		this.entries = entries;
		this.collection = collection;
	}

	public final ChannelItem getCollection() {
		return collection;
	}

	/**
	 * Page mode gets a new ViewBuilder. The rule line holds as many underscores as fit the content
	 * width, by integer division: 480 wide with an 8-wide '_' gives 60.
	 */
	public final void initPage(BaseView baseView) {
		mode = 3;
		this.baseView = baseView;
		pageBuilder = new ViewBuilder(this.baseView, app);
		ruleLine = new StringBuffer();
		int charWidth = (int) pageBuilder.state.paint.measureText(String.valueOf('_'));
		for (int index = 0; index < this.baseView.getContentWidth() / charWidth; index++) {
			ruleLine.append("_");
		}
		this.baseView.extraFlag = 0;
	}

	final Vector getEntries() {
		return entries;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// SAX may split one text run over several calls. charCount 0 starts a new buffer and later
		// calls append to it; after an end tag, a call with more than one character also starts a
		// new buffer.
		if (state == 3 && length > 1) {
			charCount = 0;
		}
		try {
			state = 4;
			indentParagraph = false;
			if (charCount == 0) {
				text = null;
				text = new StringBuffer();
				hasText = true;
			}
			if (text != null) {
				text.append(ch, start, length);
			}
			charCount++;
		} catch (Exception ex) {
			AppUtils.noOp();
		}
	}

	/**
	 * Drops the text, tag stack, entries, options, page builder and the app's cached item lists
	 * and infos. Page parsing needs initPage again afterwards, which makes a new builder.
	 */
	final void release() {
		text = null;
		if (tagStack != null) {
			tagStack.clear();
		}
		tagStack = null;
		textStyle = null;
		if (entries != null) {
			entries.clear();
		}
		entries = null;
		if (options != null) {
			options.clear();
		}
		options = null;
		pageBuilder = null;
		if (app.itemLists != null) {
			app.itemLists.clear();
		}
		app.itemLists = null;
		if (app.itemInfos != null) {
			app.itemInfos.clear();
		}
		app.itemInfos = null;
		System.gc();
	}

	@Override
	public final void endDocument() {
		try {
			// In page mode the last node is flushed, and the pending views go to the page. Image
			// downloads for local and remote URLs are queued. After a 100 ms pause, form states
			// are refreshed and a UI-thread task runs; failures are swallowed.
			state = 1;
			indentParagraph = false;
			switch (mode) {
				case 3:
					this.pageBuilder.flush(baseView);
					baseView.addItemsToPage(this.pageBuilder.pendingViews);
					if (this.pageBuilder.localImageUrls != null && this.pageBuilder.localImageUrls.size() > 0) {
						ViewBuilder builder = this.pageBuilder;
						BaseView.appState.taskQueue.enqueue(new ImageDownloadTask2(builder));
					}
					if (this.pageBuilder.imageUrls != null && this.pageBuilder.imageUrls.size() > 0) {
						ViewBuilder builder = this.pageBuilder;
						BaseView.appState.taskQueue.enqueue(new ImageDownloadTask(builder));
					}
					try {
						Thread.sleep(100L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					AppUtils.refreshFormStates(baseView);
					baseView.runOnUiThread(new TaskRunnable(this));
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			AppUtils.noOp();
		}
		selectAccessory = null;
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		try {
			// Handlers run while the closing tag is still on tagStack; it is popped last, even
			// when a handler throws.
			state = 3;
			if (tagStack != null && !tagStack.isEmpty()) {
				currentTag = (String) tagStack.peek();
			}
			switch (mode) {
				case 0:
					try {
						// Help mode reads only the text element, whose trimmed text becomes the
						// help URL.
						if (localName.equals("text")) {
							helpView.helpUrl = text.toString().trim();
							break;
						}
						localName.equals("catalog");
						break;
					} catch (Exception ex) {
						throw new Exception(this.baseView.getString(R.string.parse_error));
					}
				case 1:
					handleIdentityTag(localName);
					break;
				case 2:
					handleChannelListTag(localName);
					break;
				case 3:
					collectText();
					handleHtmlTag(localName);
					break;
				case 4:
					handlePoiTag(localName);
					break;
				case 5:
					handleEntriesTag(localName);
					break;
				default:
					break;
			}
			// Text is cleared after each end tag so it can't leak into the next element.
			hasText = false;
			text = null;
		} catch (Exception ex) {
			AppUtils.logDebug("LPC", "AtomParser-endElement-e" + ex.toString());
		}
		if (tagStack != null && !tagStack.isEmpty()) {
			tagStack.pop();
		}
	}

	@Override
	public final void startDocument() {
		try {
			// Each document starts with an empty tag stack, a new div list and no cached maps on
			// the root view. POI mode gets a new PoiEntry, and entries mode clears the
			// collection's map center.
			tagStack = new Stack<>();
			state = 0;
			indentParagraph = false;
			AppConfig.rootView.divs = null;
			AppConfig.rootView.divs = new Vector<>();
			AppConfig.rootView.itemListMap = null;
			AppConfig.rootView.groupConfigMap = null;
			segmentGroup = null;
			switch (mode) {
				case 4:
					poi = new PoiEntry();
					break;
				case 5:
					collection.extra = null;
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			AppUtils.noOp();
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		try {
			// charCount 0 makes the first characters call inside this tag start a new buffer; help
			// mode does nothing at start tags. Failures are swallowed per tag, so parsing goes on.
			tagStack.push(localName);
			if (tagStack != null && !tagStack.isEmpty()) {
				currentTag = (String) tagStack.peek();
			}
			state = 2;
			this.attributes = attributes;
			charCount = 0;
			switch (mode) {
				case 1:
					handleIdentityTag(localName);
					break;
				case 2:
					handleChannelListTag(localName);
					break;
				case 3:
					collectText();
					handleHtmlTag(localName);
					break;
				case 4:
					handlePoiTag(localName);
					break;
				case 5:
					handleEntriesTag(localName);
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			AppUtils.noOp();
		}
	}

	/** Throws a checked exception without declaring it. */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The type parameter is erased, so the cast is unchecked and the original throwable is
		// thrown as is. The RuntimeException return type only lets callers write throw
		// sneakyThrow(...).
		throw (T) thrown;
	}
}
