/*
 * Stand-in for the ad SDK's splash ad: only the type, as the splash screen fetches no ad.
 */
package com.qq.e.ads.splash;

public class SplashAD {
}
