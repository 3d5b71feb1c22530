package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Vector;

public final class ItemListAdapter extends BaseAdapter {
	Vector items;
	final BOCMainView mainView;

	public ItemListAdapter(final BOCMainView mainView, final Vector o) {
		super();
		this.mainView = mainView;
		items = o;
	}

	@Override
	public final int getCount() {
		// A null item list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return items.elementAt(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View arg1, final ViewGroup arg2) {
		LabeledImageView v = null;
		// Items must be channel id strings, and an unknown id returns a null view.
		final String channelId = (String) items.elementAt(position);
		final ChannelItem h = BOCMainView.appState.channelList.findChannelByName(channelId);
		if (h != null) {
			Bitmap bitmap = BOCMainView.appState.strings.load(h.name);
			// The icon is sized from half the screen width. For example, a width of 480 gives (240
			// − 25) × 0.6 = 129.
			final int width = (int) ((AppUtils.screenWidth / 2 - 25) * 0.6F);
			final int height = (int) ((AppUtils.screenWidth / 2 - 25) * 0.6F);
			if (bitmap != null) bitmap = AppUtils.scaleBitmap(bitmap, width, height, 0);
			// Icons that are missing or cannot be scaled fall back to the custom icon.
			if (bitmap == null) bitmap = BOCMainView.customIcon;

			v = new LabeledImageView(mainView, bitmap);
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);
			v.imageName = h.getUrl();
			v.setLabel(IconLoader.withSpacedChars(h.getChannelId()));
			final Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeHuge));
			// Width is the icon size plus 10, and height is a third of the container minus 12. For
			// example, a container height of 600 gives 188.
			v.width = width + 10;
			v.height = mainView.mainContainer.getHeight() / 3 - 12;

			final AbsListView.LayoutParams params = new AbsListView.LayoutParams(AppUtils.scaleDimension(v.width), AppUtils.scaleDimension(v.height));
			v.setLayoutParams(params);
		}
		return v;
	}
}
