package com.zalnolia.bankps_bj;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A rectangle whose left and top edges are inclusive and whose right and bottom edges are
 * exclusive, as contains() tests.
 */
final class BoundingBox implements Parcelable {
    private int left;

    private int top;

    private int right;

    private int bottom;

    public BoundingBox(final int left, final int top, final int right,
            final int bottom) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        // The constructor swaps edges so that left <= right and top <= bottom. For example,
        // (10,0,2,5) becomes (2,0,10,5).
        if (this.left > this.right) {
            final int tmp = this.right;
            this.right = this.left;
            this.left = tmp;
        }

        this.bottom = bottom;
        if (this.top > this.bottom) {
            final int tmp = this.bottom;
            this.bottom = this.top;
            this.top = tmp;
        }
    }

    public BoundingBox() {
        super();
        // Every edge is set to MIN_VALUE. Width and height are 0, so isEmpty() is true.
        this.left = this.top = this.right = this.bottom = Integer.MIN_VALUE;
    }

    /**
     * Reads four ints in the order left, top, right, bottom, with no swapping.
     */
    final void readFrom(DataInputStream in) throws IOException {
        this.left = in.readInt();
        this.top = in.readInt();
        this.right = in.readInt();
        this.bottom = in.readInt();
    }

    public final int getWidth() {
        return this.right - this.left;
    }

    public final int getHeight() {
        return this.bottom - this.top;
    }

    public final boolean isEmpty() {
        return (this.right - this.left == 0) && (this.bottom - this.top == 0);
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getTop() {
        return this.top;
    }

    public final int getRight() {
        return this.right;
    }

    public final int getBottom() {
        return this.bottom;
    }

    @Override
    public final String toString() {
        return "(" + this.left + "," + this.top + "," + this.right + ","
                + this.bottom + ")";
    }

    public final boolean contains(final int x, final int y) {
        return x < this.right && x >= this.left && y < this.bottom
                && y >= this.top;
    }

    public final int getCenterX() {
        // Integer division: (3 + 0) / 2 = 1.
        return (this.right + this.left) / 2;
    }

    public final int getCenterY() {
        return (this.bottom + this.top) / 2;
    }

    public final void shiftRight(final int shift) {
        this.left += shift;
        this.right += shift;
    }

    public final void shiftDown(final int shift) {
        this.top += shift;
        this.bottom += shift;
    }

    public final void shiftLeft(final int shift) {
        this.left -= shift;
        this.right -= shift;
    }

    public final void shiftUp(final int shift) {
        this.top -= shift;
        this.bottom -= shift;
    }

    /**
     * Unlike the constructor, this does not reorder the edges.
     */
    public final void setBounds(final int left, final int top, final int right,
            final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final void copyFrom(final BoundingBox other) {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }

    private int parcelValue;

    /**
     * The Parcel form carries one int only, not the four edges.
     */
    private BoundingBox(final Parcel in) {
        this.parcelValue = in.readInt();
    }

    BoundingBox(final Parcel in, final byte unused) {
        this(in);
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.parcelValue);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Grows this box to cover both boxes. An empty box still pulls the edges toward its
     * coordinates.
     */
    public final void union(final BoundingBox other) {
        if (this.top > other.top) {
            this.top = other.top;
        }

        if (this.left > other.left) {
            this.left = other.left;
        }

        if (this.bottom < other.bottom) {
            this.bottom = other.bottom;
        }

        if (this.right < other.right) {
            this.right = other.right;
        }
    }

    public static final Parcelable.Creator CREATOR = new BoundingBoxCreator();

    /**
     * Edges that touch do not count. A null box gives false.
     */
    public final boolean containsStrictly(BoundingBox bbox) {
        return bbox != null && bbox.top > this.top && bbox.left > this.left
                && bbox.bottom < this.bottom && bbox.right < this.right;
    }

    public final boolean sameAs(BoundingBox other) {
        return (this.left == other.left) && (this.right == other.right)
                && (this.top == other.top) && (this.bottom == other.bottom);
    }

    public final int scaleX(final int x, final int scale) {
        // Uses long to avoid overflow. A zero width throws ArithmeticException. For example, left
        // 0, width 200, x 50 and scale 1000 give 250.
        return (int) ((((long) (x - this.left)) * scale) / this.getWidth());
    }

    public final int scaleY(final int y, final int scale) {
        long dz = (long) (y - this.top) * scale;
        long dn = this.getHeight();
        // Flipped and rounded. A y offset of 50 with height 200 and scale 1000 gives 1000 - (50000
        // + 100) / 200 = 750. A zero height throws.
        return (int) (scale - (dz + dn / 2) / dn);
    }

    /**
     * Boxes that only touch do not collide. No overlap returns (0,0,0,0).
     */
    public final BoundingBox intersect(final BoundingBox b) {
        boolean collide = b.left < this.right && b.right > this.left
                && b.top < this.bottom && b.bottom > this.top;
        if (collide)
            return new BoundingBox(Math.max(this.left, b.left), Math.max(
                    this.top, b.top), Math.min(this.right, b.right), Math.min(
                    this.bottom, b.bottom));
        return new BoundingBox(0, 0, 0, 0);
    }

    public final BoundingBox copy() {
        return new BoundingBox(this.left, this.top, this.right, this.bottom);
    }
}
