package com.android.sns.sdk.util;

import java.util.Random;

public class FrequencyUtil {

    private static final Random RANDOM = new Random();

    /**
     * True with the given chance in percent: 0 never, 100 always.
     */
    public static boolean getChance(int percent) {
        // nextInt(100) gives 0 to 99, so 30 hits 30 of the 100 values.
        return RANDOM.nextInt(100) < percent;
    }
}
