/*
 * Random helpers for ad decisions: a pass-through percentage roll, and a weighted pick over a
 * colon-separated weight string that returns a 1-based index.
 */
package com.android.sns.sdk.plugs.ad.ctrl;

import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.util.FrequencyUtil;
import com.android.sns.sdk.util.StringUtil;

import java.util.Random;

public final class AdvertDice {

    private static final Random RANDOM = new Random();

    /**
     * 概率
     *
     * @param hit_chance [0 - 100]
     */
    public static boolean hitChance(int hit_chance) {
        return FrequencyUtil.getChance(hit_chance);
    }

    /**
     * 通过权重返回 index
     * 加权计算 [a,b,c] -> 1.a[0 - a) 和 2.b[a - a+b]  3.c[a+b..]
     *
     * @return Weight start at 1 ..., may -1 error
     */
    public static int pickWeightedIndex(String weight) {
        // Returns -1 when the global UBA flag is off or the weight string is empty.
        if (!GlobalEntryHolder.getInstance().isUBA() || !StringUtil.isNotEmptyString(weight)) {
            return -1;
        }
        String[] weight_array = weight.split(":");
        if (weight_array != null && weight_array.length > 0) {
            int index_want = -1;
            // base is in 0–99 and the weights are added up in order until base falls below the
            // running sum. For "30:50:20" with base 45, the sums are 30 (no) and then 80 (yes), so
            // the result is 2. For "30:50" with base 90, no sum passes and the result is -1. A
            // non-numeric entry adds nothing and is skipped.
            int base = RANDOM.nextInt(100);
            int count = 0;
            for (int i = 0; i < weight_array.length; i++) {
                try {
                    count += Integer.parseInt(weight_array[i]);
                    if (base < count) {
                        //该项被选中
                        index_want = i + 1;
                        break;
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            return index_want;

        }
        return -1;
    }
}
