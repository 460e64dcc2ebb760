/*
 * Turns a seed into luck values with java.util.Random. Number, combo, colour and hour make new
 * generators from the caller's seed, so equal seeds give equal answers. Flip and roll use unseeded
 * generators, so they vary per call. The methods are static and share no state.
 */
package com.belmerix.launcher3.luckynumbers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class LuckyGenerator {

    static int generateNumber(int seed, int maxDigit) {
        // The bound is 10^maxDigit + 1, so the result runs from 0 to 10^maxDigit inclusive;
        // maxDigit 2 gives 0 to 100.
        return new Random(seed).nextInt((int) Math.pow(10, maxDigit) + 1);
    }

    static ArrayList<Integer> generateCombo(int seed, int counter, int from, int to) {
        ArrayList<Integer> results = new ArrayList<>();
        int generatorCount = 0;
        while(results.size() < counter) {
            // Each draw comes from a fresh generator seeded with seed times (size + counter), so
            // the draw changes only when the list grows or a duplicate bumps seed; the value falls
            // in from..to inclusive.
            Random random = new Random(seed * (results.size() + counter));
            int result = random.nextInt(to - from + 1) + from;
            if(!results.contains(result)) {
                results.add(result);
                generatorCount = 0;
            } else {
                // after repeated duplicates, accept the duplicate to avoid looping forever
                if(generatorCount >= 3) {
                    results.add(result);
                    generatorCount = 0;
                }
                // The counter is bumped even after a forced add. So a run of repeats forces its
                // first add on the fourth duplicate, and later forced adds in the same run come
                // every third duplicate, until a new value resets it.
                generatorCount++;
                seed++;
            }
        }
        Collections.sort(results);
        return results;
    }

    static String generateColor(int seed) {
        String[] colors = new String[11];
        colors[0] = "Red";
        colors[1] = "Orange";
        colors[2] = "Yellow";
        colors[3] = "Green";
        colors[4] = "Blue";
        colors[5] = "Teal";
        colors[6] = "Violet";
        colors[7] = "Gold";
        colors[8] = "Grey";
        colors[9] = "White";
        colors[10] = "Black";
        Random random = new Random(seed);
        return colors[random.nextInt(colors.length)];
    }

    public static String generateFlip() {
        Random random = new Random();
        int result = random.nextInt(2);
        if(result == 0) {
            return "Heads";
        } else {
            return "Tails";
        }
    }

    static int generateRoll() {
        Random random = new Random();
        return random.nextInt(6);
    }

    static String generateHour(int seed) {
        String amPM;
        long max = 11;

        Random rand_Int1 = new Random(seed);
        int hour = rand_Int1.nextInt((int) max) + 1;

        // This generator is seeded like the hour generator, so the AM/PM choice is also fixed by
        // the seed.
        Random rand_Int2 = new Random(seed);
        int minute = rand_Int2.nextInt(2);
        if(minute == 0) {
            amPM = "AM";
        } else {
            amPM = "PM";
        }
        return hour + " " + amPM;
    }

}
