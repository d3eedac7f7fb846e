package com.common.constant;

/**
 * Shared constants holder; the schedule list only creates it.
 */
public class Constants {
}
