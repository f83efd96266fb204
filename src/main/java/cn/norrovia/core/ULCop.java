/*
 * Exposes named integer settings from the top level of the config, with a default when the config
 * or the key is missing.
 */
package cn.norrovia.core;

import cn.norrovia.utils.ULTool;

/**
 * Tunable numbers, read from the config.
 */
public class ULCop {

    public static final String PAY_PRIORITY_OPERATOR = "s_cop_pay_priority_operator";
    public static final String PAY_PRIORITY_CHANNEL = "s_cop_pay_priority_channel";
    public static final String EXIT_PRIORITY_OPERATOR = "s_cop_exit_priority_operator";
    public static final String EXIT_PRIORITY_CHANNEL = "s_cop_exit_priority_channel";
    public static final String ADV_NATIVE_RESPONSE_CACHE_TIMEOUT = "s_cop_adv_native_response_cache_timeout";

    public static int getCopInt(String key, int defaultVal) {
        return ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), key, defaultVal);
    }

    /**
     * The value clamped to min..max.
     */
    public static int getCopIntRange(String key, int defaultVal, int min, int max) {
        // For example, with a range of 0..10, a stored 25 gives 10 and a stored -3 gives 0. A
        // missing key gives the default, which is clamped too.
        return Math.max(min, Math.min(max, getCopInt(key, defaultVal)));
    }
}
