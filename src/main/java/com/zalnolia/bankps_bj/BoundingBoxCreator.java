package com.zalnolia.bankps_bj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable 反序列化工厂。
 * <p>用于从 Parcel 中重建 {@link BoundingBox} 或创建 BoundingBox 数组。</p>
 */
final class BoundingBoxCreator implements Parcelable.Creator {

    /**
     * 从 Parcel 中创建 BoundingBox 实例。
     *
     * @param in Parcel 输入流
     * @return 反序列化生成的 BoundingBox 实例
     */
    @Override
    public final Object createFromParcel(Parcel in) {
        return new BoundingBox(in, (byte) 0);
    }

    /**
     * 创建指定大小的 BoundingBox 数组。
     *
     * @param size 数组大小
     * @return BoundingBox 数组
     */
    @Override
    public final Object[] newArray(int size) {
        return new BoundingBox[size];
    }
}
