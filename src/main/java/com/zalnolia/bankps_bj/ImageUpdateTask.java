package com.zalnolia.bankps_bj;

import android.widget.RadioGroup;

/**
 * ImageUpdateTask.java
 * 
 * ImageUpdateTask is the task for updating the LabeledImageView on UI thread.
 */
final class ImageUpdateTask implements Runnable {
    /**
     * The View waiting to be updated.
     */
    final LabeledImageView view;
    /**
     * The LayoutParams which will be applied to the view.
     */
    private final RadioGroup.LayoutParams params;

    /**
     * Initialize the ImageUpdateTask instance.
     * 
     * @param labeledImageView
     *            The LabeledImageView waiting to be updated.
     * @param params
     *            The LayoutPrams which will be applied to the instance.
     */
    ImageUpdateTask(final LabeledImageView labeledImageView,
            final RadioGroup.LayoutParams params) {
        this.view = labeledImageView;
        this.params = params;
    }

    /**
     * The task which will be running in UI thread.
     */
    @Override
    public final void run() {
        // The image is read when the task runs, not when it was posted, so a later setImage()
        // replacement is the one shown.
        view.setImageBitmap(view.image);
        view.setLayoutParams(params);
    }
}
