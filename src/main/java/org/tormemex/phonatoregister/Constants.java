package org.tormemex.phonatoregister;

/**
 * Values shared by the notification and Amazon store code.
 */
public class Constants
{
	/** The daily alarm's interval: one day in milliseconds. */
	public static final long ONE_DAY_TIME = 24L * 60 * 60 * 1000;

	/** Chip-pack SKUs of the Amazon Appstore. */
	public static final String AMAZON_CHIPS_1 = "com.tormemex.card.game.blackjack.chips1";
	public static final String AMAZON_CHIPS_2 = "com.tormemex.card.game.blackjack.chips2";
	public static final String AMAZON_CHIPS_3 = "com.tormemex.card.game.blackjack.chips3";
	public static final String AMAZON_CHIPS_4 = "com.tormemex.card.game.blackjack.chips4";
	public static final String AMAZON_CHIPS_5 = "com.tormemex.card.game.blackjack.chips5";
	public static final String AMAZON_CHIPS_6 = "com.tormemex.card.game.blackjack.chips6";

	/** The Amazon marketplace the SKUs are sold in. */
	public static final String MARKET_PLACE = "US";
}
