/*
 * Callback interface that receives a response type code together with the parsed message object.
 */
package owon.sdk.util;

import owon.sdk.entity.BaseBean;

public interface MessageListener {
     void getMessage(int responseType, BaseBean msgObj);
}
