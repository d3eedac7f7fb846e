/*
 * Callback interface for socket connection status codes and parsed response objects.
 */
package owon.sdk.util;

import owon.sdk.entity.ResponseBean;

public interface SocketListener {
    void onStatusChanged(int status);
    void onResponse(ResponseBean responseBean);

}
