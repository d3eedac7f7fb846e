/*
 * Wraps the device list as DeviceInfoBean entries; the list stays null until setEpList is called.
 */
package owon.sdk.entity;

import java.util.List;

/**
 * Reply 1009 / report 50006: the device list.
 */
public class EPListBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private List<DeviceInfoBean> epList;

    public List<DeviceInfoBean> getEpList() {
        return epList;
    }

    public void setEpList(List<DeviceInfoBean> epList) {
        this.epList = epList;
    }
}
