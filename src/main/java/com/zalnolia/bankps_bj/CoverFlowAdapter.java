/*
 * Supplies the cover-flow gallery with one fixed-size ImageView per item, each showing that item's
 * image bitmap. Items must be LabeledImageView objects. getView reuses a recycled view through the
 * ImageHolder kept in its tag and only swaps the bitmap.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述CoverFlow的Adapter类。
 */
final class CoverFlowAdapter extends BaseAdapter {
    private List items;
    private Context context;
    int styleResId;
    final LPCoverFlow coverFlow;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing.
     */
    public CoverFlowAdapter(LPCoverFlow paramLPCoverFlow, Context context, List paramList) {
        this.coverFlow = paramLPCoverFlow;
        this.context = context;
        this.items = paramList;
        if(items == null){
            items = new ArrayList();
        }
        // Reads the resource id of the first attribute in the Gallery1 styleable, 0 when unset,
        // and then recycles the array as TypedArray requires.
        TypedArray localTypedArray = context.obtainStyledAttributes(
                R.styleable.Gallery1);
        this.styleResId = localTypedArray.getResourceId(0, 0);
        localTypedArray.recycle();
    }

    public final List getItems() {
        return this.items;
    }

    public final int getCount() {
        if (this.items != null)
            return this.items.size();
        return 0;
    }

    /**
     * Every item must be a LabeledImageView, or the cast throws.
     */
    public final Object getItem(int paramInt) {
        if (this.items != null)
            return (LabeledImageView) this.items.get(paramInt);
        return null;
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView,
                              ViewGroup paramViewGroup) {
        ImageHolder localImageHolder;
        // A recycled view carries its ImageHolder as its tag, set when the view was created below.
        if (paramView != null) {
            localImageHolder = (ImageHolder) paramView.getTag();
        } else {
            ImageView localImageView = new ImageView(this.context);
            // The size scales from a 320 by 480 base: on a 480 by 800 screen each image is 120 by
            // 100 pixels.
            Gallery.LayoutParams localLayoutParams = new Gallery.LayoutParams(
                    (AppUtils.screenWidth * 80) / 320, (AppUtils.screenHeight * 60) / 480);
            localImageView.setLayoutParams(localLayoutParams);
            localImageHolder = new ImageHolder();
            localImageHolder.setImage(localImageView);
            localImageView.setTag(localImageHolder);
            paramView = localImageView;
        }
        // The bitmap is set on every call, since a reused view still shows its previous item's
        // image.
        if (this.items != null)
            localImageHolder.getImage().setImageBitmap(
                    ((LabeledImageView) this.items.get(paramInt)).image);
        return paramView;
    }
}
