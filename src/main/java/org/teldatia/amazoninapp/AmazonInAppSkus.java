package org.teldatia.amazoninapp;

import org.tormemex.phonatoregister.Constants;

/**
 * Enumeration for the IAP SKUs of this application; they must match those
 * uploaded to the Amazon Developer Portal.
 */
public enum AmazonInAppSkus {
	PACK1(Constants.AMAZON_CHIPS_1, Constants.MARKET_PLACE), PACK2(Constants.AMAZON_CHIPS_2, Constants.MARKET_PLACE), PACK3(
			Constants.AMAZON_CHIPS_3, Constants.MARKET_PLACE), PACK4(Constants.AMAZON_CHIPS_4, Constants.MARKET_PLACE), PACK5(
			Constants.AMAZON_CHIPS_5, Constants.MARKET_PLACE), PACK6(Constants.AMAZON_CHIPS_6, Constants.MARKET_PLACE);

	/** the SKU that is specified in the calls to getProductData and getReceipt */
	private final String sku;

	/** stores the marketplace for the IAP item */
	private final String availableMarketplace;

	/**
	 * looks through the enumeration values to find a match against the passed in
	 * String sku
	 */
	public static AmazonInAppSkus fromSku(String sku, String amazonMarketplace) {
		return (PACK1.getSku().equals(sku) && (PACK1.getAvailableMarketplace() == amazonMarketplace || PACK1
				.getAvailableMarketplace().equals(amazonMarketplace))) ? PACK1
				: (PACK2.getSku().equals(sku) && (PACK2.getAvailableMarketplace() == amazonMarketplace || PACK2
						.getAvailableMarketplace().equals(amazonMarketplace))) ? PACK2
						: (PACK3.getSku().equals(sku) && (PACK3.getAvailableMarketplace() == amazonMarketplace || PACK3
								.getAvailableMarketplace().equals(amazonMarketplace))) ? PACK3
								: (PACK4.getSku().equals(sku) && (PACK4.getAvailableMarketplace() == amazonMarketplace || PACK4
										.getAvailableMarketplace().equals(amazonMarketplace))) ? PACK4
										: (PACK5.getSku().equals(sku) && (PACK5.getAvailableMarketplace() == amazonMarketplace || PACK5
												.getAvailableMarketplace().equals(amazonMarketplace))) ? PACK5
												: (PACK6.getSku().equals(sku) && (PACK6.getAvailableMarketplace() == amazonMarketplace || PACK6
														.getAvailableMarketplace().equals(amazonMarketplace))) ? PACK6 : null;

	}

	public String getSku() {
		return sku;
	}

	public String getAvailableMarketplace() {
		return availableMarketplace;
	}

	private AmazonInAppSkus(String sku, String availableMarketplace) {
		this.sku = sku;
		this.availableMarketplace = availableMarketplace;
	}
}
