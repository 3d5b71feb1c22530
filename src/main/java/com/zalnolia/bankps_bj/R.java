package com.zalnolia.bankps_bj;

public final class R {
}
