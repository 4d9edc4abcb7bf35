package org.tormemex.phonatoregister;

import java.util.Random;

/**
 * Singleton source of random numbers for the notification messages and amounts.
 */
public class UniqueIdGenerator
{
	private static UniqueIdGenerator instance;
	private final Random random = new Random();

	public static UniqueIdGenerator getInstance()
	{
		if(instance == null)
		{
			instance = new UniqueIdGenerator();
		}
		return instance;
	}

	/** A random number from min to max, both included. */
	public int getRandomNumber(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}
}
