package com.zalnolia.bankps_bj;

/**
 * Gallery1_android_galleryItemBackground must remain the index of galleryItemBackground in
 * Gallery1, because values in the obtained TypedArray are read by that position.
 */
public final class R$styleable {
    /** Attributes of the Gallery1 styleable; holds {@link android.R.attr#galleryItemBackground}.
           @see #Gallery1_android_galleryItemBackground
         */
    public static final int[] Gallery1={
    	android.R.attr.galleryItemBackground
    };
    /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #Gallery1} array.
        */
    public static final int Gallery1_android_galleryItemBackground=0;
};
