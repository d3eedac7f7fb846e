/*
 * Callback reporting a connection result flag together with an integer id.
 */
package owon.sdk.util;

public interface ConnectListener {
    void connect(boolean connect, int id);
}
