package me.Strives.MysterySpawner;

import java.util.ArrayList;
import java.util.Random;

/**
 * Picks one of the added items at random, each in proportion to its chance. An item with a chance
 * of 0 is never picked.
 */
public class RandomType<E> {
	
	ArrayList<Integer> chances = new ArrayList<Integer>();
	ArrayList<E> items = new ArrayList<E>();
	int total = 0;
	
	public void add(int chance, E item) {
		chances.add(chance);
		items.add(item);
		total += chance;
	}
	
	public E next() {
		
		// With nothing added the total is 0, and nextInt(0) throws IllegalArgumentException.
		int roll = new Random().nextInt(total);
		
		for (int i = 0; i < items.size(); i++) {
			roll -= chances.get(i);
			if (roll < 0) {
				return items.get(i);
			}
		}
		return null;
	}
}
