/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.ads.reward;

/**
 * Has no getName or getAmount, unlike HMS.
 */
public class Reward {
}
