package com.zalnolia.bankps_bj;

/**
 * 投注列表中的一注号码
 */
final class LotteryBet {
	final LotteryBetView owner;
	private String numbers = "";

	public LotteryBet(LotteryBetView owner) {
		this.owner = owner;
	}

	/**
	 * The numbers of every ball group, each group's numbers joined by ",", the groups by the
	 * delimiter of their ball view (default "#").
	 */
	public final void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public final String getNumbers() {
		return numbers;
	}
}
