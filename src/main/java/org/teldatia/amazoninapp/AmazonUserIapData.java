/*
 * Holds one Amazon user's id and marketplace, which are fixed at construction. Beside them sit two
 * mutable orange counters that the setters overwrite with any value, without checks.
 */
package org.teldatia.amazoninapp;

/**
 * Purchase information of one Amazon user: the user, the marketplace and the orange counts.
 */
public class AmazonUserIapData {

	private final String amazonUserId;
	private final String amazonMarketplace;
	/**
	 * Both counters are 0 until a setter runs.
	 */
	private int remainingOranges;
	private int consumedOranges;

	public AmazonUserIapData(String amazonUserId, String amazonMarketplace) {
		this.amazonUserId = amazonUserId;
		this.amazonMarketplace = amazonMarketplace;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}

	public String getAmazonMarketplace() {
		return amazonMarketplace;
	}

	public int getRemainingOranges() {
		return remainingOranges;
	}

	public void setRemainingOranges(int remainingOranges) {
		this.remainingOranges = remainingOranges;
	}

	public int getConsumedOranges() {
		return consumedOranges;
	}

	public void setConsumedOranges(int consumedOranges) {
		this.consumedOranges = consumedOranges;
	}
}
