/*
 * Turns parsed page markup into views: text, images and controls are built one at a time as
 * currentNode, and flush styles that node and places it in an open container, the ComponentGroup,
 * the layouter or pendingViews. PageStyle holds the flags that steer placement and linking,
 * styleStack gives each node its style, and containerStack tracks nesting through push, peek and
 * pop. Remote images are queued in index-aligned vectors that ImageDownloadTask downloads and
 * applyDownloadedImages attaches; local images use separate vectors attached by applyLocalImages
 * or bindLocalImage. A static helper scans the built views for a group's checked radio option.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

public final class ViewBuilder {

	/**
	 * Read index by index alongside localImageViews in bindLocalImage and applyLocalImages;
	 * loadImage only creates the vector.
	 */
	Vector localBitmaps;
	/**
	 * Takes top-level nodes in flush only while state.selected is set; while it is null, top-level
	 * nodes and containers go to pendingViews.
	 */
	BallContainerLayout layouter;
	PageStyle state;
	HashMap styleMap;
	HashMap extraStyleMap;
	/**
	 * The node being built; appendText extends it when it is a LinkTextView, and flush places it
	 * and sets it back to null.
	 */
	StyledView currentNode;
	ReportTable reportTable;
	String pendingUrl;
	/**
	 * Appended by flush before the current node is placed, then cleared.
	 */
	String pendingText;
	Vector localImageUrls;
	Vector localImageViews;
	Vector bitmaps;
	/**
	 * loadImage appends to imageUrls, imageViews and styles together for each remote image, so
	 * index i in each refers to the same image, and the download uses that index with bitmaps.
	 */
	Vector imageUrls;
	Vector imageViews;
	Vector styles;
	/**
	 * The top entry styles each new node; peekStyle returns null when the stack is empty, while a
	 * direct peek throws.
	 */
	Stack styleStack;
	/**
	 * Collects top-level views while no layouter can take them.
	 */
	ArrayList pendingViews;
	ComponentGroup group;
	/**
	 * Open containers; the top one receives flushed nodes and is the parent a hidden container is
	 * removed from.
	 */
	private Stack containerStack;

	int startIndex = -1;
	int endIndex = -1;
	private AppState imageLoader;

	CoverFlowAdapter coverAdapter = null;
	BaseView view;
	

	/**
	 * Only state, the two stacks and pendingViews are created here; loadImage creates the image
	 * vectors on demand, and the other references start null.
	 */
	public ViewBuilder(BaseView baseview, AppState loader) {
		view = baseview;
		imageLoader = loader;

		state = new PageStyle(this);
		styleStack = new Stack();
		containerStack = new Stack();
		layouter = null;
		pendingViews = new ArrayList();
	}

	// Returns the checked radio option of the same group, or null.
	public static Object findCheckedItem(BaseView baseview,
			RadioButtonField radiobutton) {
		String s = radiobutton.groupKey;
		// Scans the view's added views under the shared lock, checking radio buttons directly and
		// only the direct children of ContainerView entries.
		synchronized (MapRepository.LOCK) {
			int i = baseview.addedViews.size();
			for (int j = 0; j < i; j++) {
				Object obj = baseview.addedViews.elementAt(j);
				if (!(obj instanceof EmptyLayoutItem)) {
					RadioButtonField option;
					if (obj instanceof RadioButtonField) {
						option = (RadioButtonField) obj;
						// A match has the same non-null group key and is checked, and the first
						// match is returned, which may be the passed button itself; a passed
						// button with a null key never matches, so the result is null.
						if (option.groupKey != null
								&& option.groupKey.equals(s)
								&& option.isChecked()) {
							return option;
						}
					} else if (obj instanceof ContainerView) {
						ContainerView container = (ContainerView) obj;
						int k = container.getChildCount();
						for (int l = 0; l < k; l++) {
							Object child = container.getChildAt(l);
							if (!(child instanceof RadioButtonField)) {
								continue;
							}
							option = (RadioButtonField) child;
							if (option.groupKey != null
									&& option.groupKey.equals(s)
									&& option.isChecked()) {
								return option;
							}
						}
					}
				}
			}
			return null;
		}

	}

	/**
	 * Moves up while each parent is a StyledView, resetting the current view before moving to its
	 * parent, so the topmost StyledView in the chain is not reset; any exception, such as a view
	 * that is not a View, just ends the walk.
	 */
	private void refreshAncestors(StyledView styledview) {
		try {
			Object obj = ((View) styledview).getParent();
			if (obj instanceof StyledView) {
				StyledView styledview1 = (StyledView) obj;
				styledview.reset();
				refreshAncestors(styledview1);
			}
		} catch (Exception exception1) {
		}
	}

	final void applyDownloadedImages() {
		// Loops up to bitmaps.size(), so imageViews and styles must hold at least that many
		// entries at matching indices; each view gets its saved style and bitmap, and a view
		// inside an LPRowPanel has that panel and its StyledView ancestors reset.
		for (int i = 0; i < bitmaps.size(); i++) {
			LabeledImageView imageitem = (LabeledImageView) imageViews.elementAt(i);
			imageitem.setStyle((CssStyle) styles.elementAt(i));
			imageitem.setImage((Bitmap) bitmaps.elementAt(i));
			ViewParent parent = imageitem.getParent();
			if (parent instanceof LPRowPanel) {
				refreshAncestors((LPRowPanel) parent);
			}
		}
	}

	/**
	 * Attaches the local bitmap at index with the top of styleStack as its style, which throws if
	 * the stack is empty, resets the view and records its style in styles.
	 */
	final void bindLocalImage(int index) {
		LabeledImageView imageitem = (LabeledImageView) localImageViews.elementAt(index);
		imageitem.setImage((Bitmap) localBitmaps.elementAt(index));
		imageitem.setStyle((CssStyle) styleStack.peek());
		imageitem.reset();
		if (styles == null) {
			styles = new Vector();
		}
		styles.addElement(imageitem.style);
	}

	/**
	 * The base style is set before the map is read, so a null map or a non-matching type still
	 * leaves it applied; link text views also get "a:active" and text buttons "button:active" from
	 * the map, and any failure, such as a non-StyledView object, is swallowed.
	 */
	static final void applyStyle(Object obj, CssStyle cssstyle, HashMap hashmap) {
		try {
			((StyledView) obj).setStyle(cssstyle);
			CssStyle cssstyle1;
			if (obj instanceof LabelTextView) {
				cssstyle1 = (CssStyle) hashmap.get("a:active");
				((LabelTextView) obj).extraStyle = cssstyle1;
			} else if (obj instanceof TextButton) {
				cssstyle1 = (CssStyle) hashmap.get("button:active");
				((TextButton) obj).secondaryStyle = cssstyle1;
			}
		} catch (Exception exception) {
			AppUtils.noOp();
		}
	}

	final void applyLocalImages() {
		// Same walk as applyDownloadedImages but without restyling; localImageViews must be at
		// least as long as localBitmaps.
		for (int i = 0; i < localBitmaps.size(); i++) {
			LabeledImageView imageitem = (LabeledImageView) localImageViews.elementAt(i);
			imageitem.setImage((Bitmap) localBitmaps.elementAt(i));
			ViewParent parent = imageitem.getParent();
			if (parent instanceof LPRowPanel) {
				refreshAncestors((LPRowPanel) parent);
			}
		}
	}

	/**
	 * Reports true when the container stack cannot be read.
	 */
	private boolean isStackEmpty() {
		boolean flag = true;
		try {
			flag = containerStack.isEmpty();
		} catch (Exception exception) {
		}
		return flag;
	}

	/**
	 * Returns null instead of throwing when styleStack is empty, so callers must allow for a null
	 * style.
	 */
	final CssStyle peekStyle() {
		CssStyle cssstyle = null;
		try {
			cssstyle = (CssStyle) styleStack.peek();
		} catch (Exception exception) {
		}
		return (cssstyle);
	}

	/**
	 * Finishes the current node: pending text is appended first, which may create or extend the
	 * node. Unless the state is hidden, the node is styled and placed in this order of preference:
	 * the group when pressed, else the top container, else the layouter when one exists and
	 * state.selected is set, else pendingViews. Placed nodes also go into addedViews, which
	 * findCheckedItem scans.
	 */
	final void flush(BaseView baseview) {
		if (pendingText != null) {
			appendText(baseview, pendingText);
			pendingText = null;
		}
		if (currentNode != null) {
			if (!state.hidden && currentNode != null) {
				applyStyle(currentNode, peekStyle(), styleMap);
				if (state.pressed) {
					group.addChild(currentNode);
				} else {
					ItemContainerLayout itemcontainerlayout = peekContainer();
					if (itemcontainerlayout == null) {
						if (layouter != null && state.selected) {
							// state.pressed is false on this path, so setEnabled2 always gets
							// false here.
							currentNode.setEnabled2(state.pressed);
							layouter.addChild(currentNode);
						} else {
							pendingViews.add(currentNode);
						}
					} else {
						itemcontainerlayout.addChild(currentNode);
					}
				}
				baseview.addedViews.add(currentNode);
			}
			// Checked apart from hidden, so with state.selected and a non-null state.image every
			// node but an EmptyLayoutItem is registered, hidden ones included.
			if (state.selected && state.image != null
					&& !(currentNode instanceof EmptyLayoutItem)) {
				state.image.addField(currentNode);
			}
			// With currentNode cleared, the next appendText starts a new LinkTextView.
			currentNode = null;
		}
	}

	/**
	 * Adds text to the current LinkTextView or to a new one, then makes that view the current
	 * node.
	 */
	final void appendText(BaseView baseview, String s) {
		boolean flag1 = true;
		// With an alt prefix and hasImage false, the prefix becomes the same number of spaces and
		// flag1 turns false, which is passed last to addItem; e.g. alt "ab" and text "x" give "
		// x", and null text gives just the prefix. hasImage is cleared after each use.
		if (state.alt != null) {
			String prefix = state.alt;
			if (!state.hasImage) {
				StringBuffer stringbuffer = new StringBuffer();
				for (int i = 0; i < prefix.length(); i++) {
					stringbuffer.append(" ");
				}

				prefix = stringbuffer.toString();
				flag1 = false;
			}
			if (s != null) {
				s = (new StringBuilder(String.valueOf(prefix))).append(s)
						.toString();
			} else {
				s = prefix;
			}
			state.hasImage = false;
		} else {
			flag1 = true;
		}
		if (s != null) {
			// Colour starts as state.textColor and background as 0; a nonzero colour or background
			// and a positive font size from the top style replace them, and the font size is
			// written into the shared state paint, so it also applies to later text; a null style
			// keeps the defaults.
			int j = state.textColor;
			int k = 0;
			try {
				CssStyle cssstyle = peekStyle();
				if (cssstyle.color != 0) {
					j = cssstyle.color;
				}
				if (cssstyle.backgroundColor != 0) {
					k = cssstyle.backgroundColor;
				}
				if (cssstyle.fontSize > 0) {
					state.paint.setTextSize(cssstyle.fontSize);
				}
			} catch (Exception exception) {
			}
			Object obj;
			// A current node that is not a LinkTextView fails the cast, so a new one is created
			// and then replaces it as currentNode.
			if (currentNode == null) {
				obj = new LinkTextView(baseview, state.paint);
			} else {
				try {
					obj = (LinkTextView) currentNode;
				} catch (Exception exception1) {
					obj = new LinkTextView(baseview, state.paint);
				}
			}
			if (state.strikethrough) {
				((LinkTextView) (obj)).setBackgroundColor(state.fontSize);
			}
			// When state.visible is set, the view gets the link kind, icon name, URL, underline
			// and the map's "a:active" style; otherwise it is made unfocusable.
			if (state.visible) {
				((LinkTextView) (obj)).kind = state.text;
				((LinkTextView) (obj)).iconName = state.link;
				((LinkTextView) (obj)).setUrl(state.href);
				((LinkTextView) (obj)).underlined = true;
				if (styleMap != null) {
					CssStyle cssstyle1 = (CssStyle) styleMap.get("a:active");
					((LinkTextView) (obj)).linkStyle = cssstyle1;
				}
			} else {
				((LinkTextView) obj).setFocusable(false);
			}
			// In a pressed group the width is the measured text plus 4, capped at the content
			// width, e.g. text measuring 96 gives 100 unless the content is narrower; after
			// addItem the width and height are copied into new LinearLayout params.
			if (state.pressed) {
				Object obj1 = ((LinkTextView) obj).getLayoutParams();
				if (obj1 == null) {
					obj1 = new android.view.ViewGroup.LayoutParams(
							((LinkTextView) obj).getWidth(),
							((LinkTextView) obj).getHeight());
				}
				((LinkTextView) obj).width = (int) (4F + ((LinkTextView) obj).paint
						.measureText(s));
				int l = view.getContentWidth();
				if (((LinkTextView) obj).width > l) {
					((LinkTextView) obj).width = l;
				}
				((LinkTextView) obj).addItem(s, state.paint, j, k,
						state.visible, state.href, flag1);
				LinkTextView linktextview = (LinkTextView) obj;
				ReportTable reporttable = reportTable;
				linktextview.width += 0;
				((android.view.ViewGroup.LayoutParams) (obj1)).width = ((LinkTextView) obj).width;
				((android.view.ViewGroup.LayoutParams) (obj1)).height = ((LinkTextView) obj).height;
				obj1 = new LinearLayout.LayoutParams(
						((android.view.ViewGroup.LayoutParams) (obj1)).width,
						((android.view.ViewGroup.LayoutParams) (obj1)).height);
				((LinkTextView) obj).setLayoutParams(((android.view.ViewGroup.LayoutParams) (obj1)));
			} else {
				((LinkTextView) obj).addItem(s, state.paint, j, k,
						state.visible, state.href, flag1);
				// Otherwise the view's width and height after addItem become its LinearLayout
				// params.
				LinearLayout.LayoutParams linearlayout = new LinearLayout.LayoutParams(
						((LinkTextView) obj).width, ((LinkTextView) obj).height);
				((LinkTextView) obj).setLayoutParams(linearlayout);
			}
			currentNode = ((StyledView) (obj));
		}
	}

	/**
	 * A horizontal rule: the line of underscores becomes the current node like any text, drawn
	 * with the colours the HR tag set on the state. The HR end tag flushes it.
	 */
	final void addRule(BaseView baseview, String line) {
		appendText(baseview, line);
	}

	/**
	 * Returns at once for a null container or a null view. A container styled display "none" is
	 * registered with the view, cached by the image loader, emptied and removed from the top open
	 * container; any other container is placed only when no container is open, in the layouter or,
	 * without one, in pendingViews.
	 */
	final void addContainer(ItemContainerLayout itemcontainerlayout) {
		ItemContainerLayout itemcontainerlayout1;
		if (itemcontainerlayout == null || view == null) {
			return;
		} else if (itemcontainerlayout != null
				&& itemcontainerlayout.info != null
				&& itemcontainerlayout.info.display != null
				&& itemcontainerlayout.info.display.equals("none")) {
			view.registerGroup(itemcontainerlayout);
			imageLoader.cacheItems(itemcontainerlayout);
			itemcontainerlayout.removeAllViews();
			itemcontainerlayout1 = peekContainer();
			if (itemcontainerlayout1 != null)
				itemcontainerlayout1.removeChild(itemcontainerlayout);
		} else if (isStackEmpty()) {
			if (layouter == null)
				pendingViews.add(itemcontainerlayout);
			else
				layouter.addChild(itemcontainerlayout);
		}
	}

	public final void loadImage(boolean flag, byte abyte0[], String s,
			BaseView baseview, boolean flag2)
	{
		// Byte data comes first: it is decoded and becomes currentNode without style or queuing.
		// Otherwise s names the image, flag chooses which built-in names are matched, and a
		// built-in is added straight to the main container and returns without changing
		// currentNode.
		Bitmap bitmap = null;
		if (abyte0 != null) {
			Bitmap decoded = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
			currentNode = new LabeledImageView(baseview, decoded);
		} else if (s != null) {
			if (flag) {
				// Scaled to 0.9375 of the screen width and 0.93333334 of that in height, so 450 by
				// 420 on a 480-pixel screen.
				if (s.equalsIgnoreCase("logo_guanyu")) {
					Bitmap logo = AppUtils.loadDrawableByName(s, baseview);
					if (logo != null) {
						logo = AppUtils.scaleBitmap(logo,
								(int) (AppUtils.screenWidth * 0.9375f),
								(int) (AppUtils.screenWidth * 0.9375f * 0.93333334f), 0);
					}
					if (logo != null) {
						LabeledImageView logoItem = new LabeledImageView(baseview, logo);
						baseview.mainContainer.addView2(logoItem);
					}
					return;
				}
			} else {
				if (s.equalsIgnoreCase("ewp_app_logo")) {
					AppUtils.logLongText("LPpareseHtml bv==------->>>"+baseview);
					AppUtils.logLongText("LPpareseHtml LPUtils.isJHM==------->>>"+AppUtils.isFlagX);
					// When ClientConfig.zeroText is "0", AppUtils.isFlagX alternates: an
					// LPLoginView call with the flag clear shows a banner with a button and sets
					// the flag, and any other call clears it and goes on to the plain logo.
					if ("0".equals(ClientConfig.zeroText)) {
						if(baseview instanceof LPLoginView&&!AppUtils.isFlagX){
							AppUtils.isFlagX = true;
							ViewGroup.LayoutParams lps = null;

							RelativeLayout relsLay = new RelativeLayout(baseview);
							// The banner is a quarter of the screen width tall; the button is
							// 0.2125 of the screen width wide and 0.5147059 of that high,
							// right-aligned and centred vertically, e.g. 68 by 35 on a 320-pixel
							// screen.
							lps = new ViewGroup.LayoutParams(AppUtils.screenWidth, (int) (0.25f * AppUtils.screenWidth));
							relsLay.setLayoutParams(lps);
							relsLay.setBackgroundResource(R.drawable.banner);

							int mDrawableNormalState = R.drawable.button_login_green;
							int mDrawablePressedState = R.drawable.button_login_orange;
							// Normal and pressed drawables are passed to createStateDrawable in
							// that order.
							Integer[] states = {mDrawableNormalState, mDrawablePressedState};
							final Button mNewPhoneNumLoginBtn = new Button(baseview);
							mNewPhoneNumLoginBtn.setTextColor(Color.BLACK);
							mNewPhoneNumLoginBtn.setTextSize(AppUtils.getDefaultTextSize());
							mNewPhoneNumLoginBtn.setGravity(Gravity.CENTER);
							mNewPhoneNumLoginBtn.setTypeface(Typeface.DEFAULT_BOLD);
							mNewPhoneNumLoginBtn.setText(baseview.getString(R.string.login_new_user));

							RelativeLayout.LayoutParams mLayoutParams4 = new RelativeLayout.LayoutParams((int) (0.2125f * AppUtils.screenWidth), (int) (0.5147059f * (0.2125f * AppUtils.screenWidth)));
							mLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							mLayoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
							mLayoutParams4.rightMargin = 10;
							relsLay.addView(mNewPhoneNumLoginBtn, mLayoutParams4);

							mNewPhoneNumLoginBtn.setBackgroundDrawable(new ButtonBackgroundView(this,baseview).createStateDrawable(states));

							mNewPhoneNumLoginBtn.setOnClickListener(new ClickHandler(this));
										
							baseview.mainContainer.addView2(relsLay);
							return;
						}else{
							AppUtils.isFlagX = false;
						}
					}			
					// Plain logo: the full screen width wide and a quarter of it high.
					Bitmap logo = AppUtils.loadDrawableByName(s, baseview);
					if (logo != null) {
						logo = AppUtils.scaleBitmap(logo,
								AppUtils.screenWidth,
								(int) (0.25f * AppUtils.screenWidth), 0);
					}
					if (logo != null) {
						LabeledImageView logoItem = new LabeledImageView(baseview, logo);
						baseview.mainContainer.addView2(logoItem);
					}
					return;
				}
				// Full width and 0.1875 of it high, e.g. 480 by 90.
				if (s.equalsIgnoreCase("huanying")) {
					Bitmap banner = AppUtils.loadDrawableByName(s, baseview);
					if (banner != null) {
						banner = AppUtils.scaleBitmap(banner,
								AppUtils.screenWidth,
								(int) (0.1875f * AppUtils.screenWidth), 0);
					}
					if (banner != null) {
						LabeledImageView bannerItem = new LabeledImageView(baseview, banner);
						baseview.mainContainer.addView2(bannerItem);
					}
					return;
				}
			}

            LabeledImageView image;
            // The marker is found anywhere, but the name is always taken from index 6, so "local:"
            // must start the string; names match the table case-insensitively, and zh.png matches
            // as a prefix.
            if (s.indexOf("local:") != -1) {
                String name = s.substring(6);
                if (name.equalsIgnoreCase("dealsuccess.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.dealsuccess);
                else if (name.equalsIgnoreCase("dealfailed.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.dealfailed);
                else if (name.equalsIgnoreCase("3q.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.tq3);
                else if (name.equalsIgnoreCase("3u.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.tu3);
                else if (name.equalsIgnoreCase("6u.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.tu6);
                else if (name.equalsIgnoreCase("8c.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.k8_c);
                else if (name.equalsIgnoreCase("8l.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.k8_l);
                else if (name.equalsIgnoreCase("9c.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.k9_c);
                else if (name.equalsIgnoreCase("bk.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.bank);
                else if (name.equalsIgnoreCase("br.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.bright);
                else if (name.equalsIgnoreCase("ca.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.cgb);
                else if (name.equalsIgnoreCase("ci.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.citic);
                else if (name.equalsIgnoreCase("cj.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.cj1);
                else if (name.equalsIgnoreCase("cn.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.cn);
                else if (name.equalsIgnoreCase("co.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.cob);
                else if (name.equalsIgnoreCase("cx.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.cx);
                else if (name.equalsIgnoreCase("oq.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.o2_q);
                else if (name.equalsIgnoreCase("cz.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.cz);
                else if (name.equalsIgnoreCase("eu.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.eu);
                else if (name.equalsIgnoreCase("fm.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.f1h);
                else if (name.equalsIgnoreCase("g8.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.g8);
                else if (name.equalsIgnoreCase("ge.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.ge);
                else if (name.equalsIgnoreCase("gs.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.gs);
                else if (name.equalsIgnoreCase("h4.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.h4);
                else if (name.equalsIgnoreCase("ho.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.h_o);
                else if (name.equalsIgnoreCase("hu.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.h_u);
                else if (name.equalsIgnoreCase("jd.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.jd);
                else if (name.equalsIgnoreCase("ka.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.ka);
                else if (name.equalsIgnoreCase("kn.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.k8_n);
                else if (name.equalsIgnoreCase("mf.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.mf);
                else if (name.equalsIgnoreCase("mu.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.m_u);
                else if (name.equalsIgnoreCase("ns.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.ns);
                else if (name.equalsIgnoreCase("sb.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.s_b);
                else if (name.equalsIgnoreCase("sc.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.s_c);
                else if (name.equalsIgnoreCase("sz.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.szpab);
                else if (name.equalsIgnoreCase("wh.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.wh);
                else if (name.equalsIgnoreCase("x2.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.x2);
                else if (name.equalsIgnoreCase("xo.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.x_o);
                else if (name.equalsIgnoreCase("z2.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.z2);
                else if (name.toLowerCase().startsWith("zh.png"))
                    bitmap = ImageHelper.loadBitmap(baseview.getResources(), R.drawable.zh);
                // A found local image becomes currentNode and returns with no style or queuing; an
                // unknown name returns without creating a node.
                if (bitmap != null)
                {
                    currentNode = new LabeledImageView(baseview, bitmap);
                    return;
                }
                image = null;
                return;
            } else {
                // A remote image starts with the bitmap from AppUtils.loadDzjtBitmap until
                // applyDownloadedImages replaces it, and takes its style from the top of
                // styleStack, which must not be empty.
                Bitmap placeholder = AppUtils.loadDzjtBitmap();
                image = new LabeledImageView(baseview, placeholder);
                currentNode = image;
            }
            image.setStyle((CssStyle)styleStack.peek());
            image.reset();
            // When state.visible is set the image gets state.href through setAltImage; otherwise
            // altActive is cleared.
            if (state.visible)
                image.setAltImage(state.href);
            else
                image.altActive = false;
            // With flag2 false the URL, view and style are appended at one shared index, which
            // ImageDownloadTask and applyDownloadedImages depend on; with flag2 true the image is
            // recorded as local, for bindLocalImage or applyLocalImages to fill in.
            if (!flag2)
            {
                if (bitmaps == null){
                	bitmaps = new Vector();
                }
                if (imageUrls == null)
                {
                    imageUrls = new Vector();
                }
                imageUrls.addElement(s);
                if (imageViews == null)
                    imageViews = new Vector();
                imageViews.addElement(image);
                if (styles == null)
                    styles = new Vector();
                styles.addElement(image.style);
            }else{
            	  if (localBitmaps == null)
                      localBitmaps = new Vector();
                  if (localImageUrls == null)
                      localImageUrls = new Vector();
                  localImageUrls.addElement(s);
                  if (localImageViews == null)
                      localImageViews = new Vector();
                  localImageViews.addElement(image);
            }
            // In a pressed state the image joins group here; otherwise it gets 10 pixels of right
            // and bottom padding.
            if (state.pressed)
            {
                group.addChild(image);
                LabeledImageView imageitem = image;
                imageitem.width = imageitem.width + 0;
            } else {
                image.setPadding(0, 0, 10, 10);
            }
        }
    }

	/**
	 * Returns null instead of throwing when no container is open.
	 */
	final ItemContainerLayout peekContainer() {
		ItemContainerLayout itemcontainerlayout = null;
		try {
			itemcontainerlayout = (ItemContainerLayout) containerStack.peek();
		} catch (Exception exception) {
		}
		return itemcontainerlayout;
	}

	final void pushContainer(ItemContainerLayout itemcontainerlayout) {
		try {
			containerStack.push(itemcontainerlayout);
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns null on an empty stack rather than throwing, so an unmatched pop does nothing.
	 */
	final ItemContainerLayout popContainer() {
		ItemContainerLayout itemcontainerlayout = null;
		try {
			itemcontainerlayout = (ItemContainerLayout) containerStack.pop();
		} catch (Exception exception) {
		}
		return itemcontainerlayout;
	}
}
