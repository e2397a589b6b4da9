/*
 * Keeps one process-wide record of the coin balance, the exchange rate and a loaded flag, filled
 * through the setters and zeroed by destory.
 */
package com.zenranex.sdk.common;

public class CoinInfo {
	private static CoinInfo coinInfo = null;

	private int coin;// 金币
	private int rate;// 兑换比例

	private boolean loadCoin = false;

	/**
	 * Synchronized on the class so that concurrent first calls still share one instance.
	 */
	public synchronized static CoinInfo getInstance() {
		if (coinInfo == null) {
			coinInfo = new CoinInfo();
		}
		return coinInfo;
	}

	private CoinInfo() {

	}

	/* 注销清空信息 */
	public void destory() {
		coin = 0;
		rate = 0;

		loadCoin = false;
	}

	public int getCoin() {
		return coin;
	}

	public int getRate() {
		return rate;
	}

	public boolean isLoadCoin() {
		return loadCoin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public void setLoadCoin(boolean loadCoin) {
		this.loadCoin = loadCoin;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

}
