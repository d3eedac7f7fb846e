/*
 * Callback contract: consume a ResponseBean; report whether a RequestBean was handled.
 */
package owon.sdk.net;

import owon.sdk.entity.RequestBean;
import owon.sdk.entity.ResponseBean;

/**
 * 消息操作接口
 */
public interface MessageHandler {
    void onResponse(ResponseBean rb);
    boolean handleRequest(RequestBean request);
}
