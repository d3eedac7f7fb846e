package com.velravik.player.window;

/**
 * Stand-in (stubs/) for the vendor player's window split: one, four or nine pictures.
 */
public enum ScreenType {
    One, Four, Nine
}
