/*
 * A reward's amount and type, read through two getters.
 */
package com.evlara.android;

public interface VideoReward {
  int getAmount();

  String getType();
}
