package com.app.owon.danalevideo;

/**
 * Created by the settings tab when its view is built; the tab keeps no state in it.
 */
public class StateHelper {
}
