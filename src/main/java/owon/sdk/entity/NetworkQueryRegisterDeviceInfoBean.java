package owon.sdk.entity;

/**
 * Reply 1196: the account the gateway is registered with on the cloud.
 */
public class NetworkQueryRegisterDeviceInfoBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
