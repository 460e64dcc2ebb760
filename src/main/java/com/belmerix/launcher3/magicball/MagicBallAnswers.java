/*
 * Holds a fixed set of twenty answers and returns one, chosen by a single shared Random, on each
 * call; nothing remembers the last pick, so repeats can occur.
 */
package com.belmerix.launcher3.magicball;

import java.util.Random;

/**
 * The answers the magic ball can give; each call picks one at random.
 */
class MagicBallAnswers {

    private static final String[] ANSWERS = {
            "It is certain", "It is decidedly so", "Without a doubt", "Yes, definitely",
            "You may rely on it", "As I see it, yes", "Most likely", "Outlook good", "Yes",
            "Signs point to yes", "Reply hazy, try again", "Ask again later",
            "Better not tell you now", "Cannot predict now", "Concentrate and ask again",
            "Don't count on it", "My reply is no", "My sources say no", "Outlook not so good",
            "Very doubtful"
    };

    private static final Random RANDOM = new Random();

    static String getAnswer() {
        // nextInt(ANSWERS.length) yields 0 to 19, always a valid index.
        return ANSWERS[RANDOM.nextInt(ANSWERS.length)];
    }
}
