package owon.sdk.entity;

import java.io.Serializable;

/**
 * One queued request: the framed JSON text, the session it belongs to and whether it goes over UDP.
 */
public class RequestBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int sequence;
    private String request;
    private String session;
    private boolean udp;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public boolean isUDP() {
        return udp;
    }

    public void setUDP(boolean udp) {
        this.udp = udp;
    }
}
