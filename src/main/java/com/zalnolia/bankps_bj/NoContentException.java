package com.zalnolia.bankps_bj;

/**
 * 无内容异常。
 * <p>当 {@link com.zalnolia.bankps_bj.ChannelItem} 加载的子项列表为空时抛出。</p>
 */
final class NoContentException extends Exception {

    /**
     * 构造无内容异常。
     *
     * @param msg 错误描述信息
     */
    NoContentException(String msg) {
        super(msg);
    }
}
