package com.evlara.android;

public class AdConstants {
  /** The ProviderInfo params key of the reward JSON. */
  public static final String REWARD_KEY = "reward";
}
