package owon.sdk.entity;

/**
 * Reply 1198: is the gateway registered on the server.
 */
public class z_PhoneQueryRegisterFormServerBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
