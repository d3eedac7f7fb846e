package com.velravik.stub;

import com.velravik.sdk.device.CmdDeviceInfo;
import com.velravik.sdk.device.LanDevice;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.service.BaseCmdRequest;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.DeviceCmdService;
import com.velravik.sdk.device.service.request.*;
import com.velravik.sdk.device.service.response.*;
import com.velravik.sdk.throwable.DeviceCmdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Stand-in for the cameras that the vendor's native device SDK reaches (behind
 * {@code Velravik.get().getDeviceSdk().command()}). It is a plain stand-in, not a camera: it keeps
 * each camera's settings (flip, video quality, alarm levels and actions, power frequency, record
 * plan, clock) in memory, keyed by device id, and answers each command from that state.
 * A restart keeps the settings; a reset puts them back to the defaults below.
 * New cameras wait for Wi-Fi settings (addNewCamera): smart config hands them the network name and
 * password, after which a LAN search finds them on that network.
 */
public class CameraStandIn implements DeviceCmdService {
    private static final CameraStandIn INSTANCE = new CameraStandIn();

    public static CameraStandIn get() {
        return INSTANCE;
    }

    /** The settings of one camera. */
    public static class Camera {
        public FlipType flip = FlipType.UPRIGHT;
        public int videoQuality = 50;
        public AlarmLevel motionLevel = AlarmLevel.Medium;
        public AlarmLevel soundLevel = AlarmLevel.Close;
        public PowerFrequency powerFrequency = PowerFrequency.FREQ_50HZ;
        public boolean siren;
        public boolean light;
        public boolean armed;
        public int alarmActions;
        public List<RecordPlan> recordPlans = new ArrayList<>();
        /** Camera clock minus the host clock, in seconds. */
        public long clockOffset;
        public int gmtOffset;
        public int restarts;
        public int sdFormats;
    }

    private final Map<String, Camera> cameras = new ConcurrentHashMap<>();

    /** The state of a camera (created with the defaults on first use). */
    public Camera camera(String deviceId) {
        Camera camera = cameras.get(deviceId);
        if (camera == null) {
            camera = new Camera();
            Camera old = cameras.putIfAbsent(deviceId, camera);
            if (old != null) camera = old;
        }
        return camera;
    }

    public void clear() {
        cameras.clear();
        wifi.clear();
    }

    /** Wi-Fi of each camera on this network: device id -> SSID ("" while waiting for setup). */
    private final Map<String, String> wifi = new ConcurrentHashMap<>();
    private volatile String configSsid;

    /** A camera fresh from the factory, waiting for Wi-Fi settings. */
    public void addNewCamera(String deviceId) {
        wifi.put(deviceId, "");
        if (configSsid != null) {
            wifi.put(deviceId, configSsid);
        }
    }

    public synchronized void startSmartConfig(String ssid, String password) {
        if (ssid == null || ssid.isEmpty()) {
            return;
        }
        configSsid = ssid;
        for (Map.Entry<String, String> entry : wifi.entrySet()) {
            if (entry.getValue().isEmpty()) {
                entry.setValue(ssid);
            }
        }
    }

    public void stopSmartConfig() {
        configSsid = null;
    }

    public Observable<List<LanDevice>> searchLan(long timeoutMs) {
        return Observable.timer(Math.min(Math.max(timeoutMs, 0), 2000), TimeUnit.MILLISECONDS).map(t -> {
            List<LanDevice> found = new ArrayList<>();
            int host = 10;
            for (Map.Entry<String, String> entry : new java.util.TreeMap<>(wifi).entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    LanDevice device = new LanDevice();
                    device.setDeviceId(entry.getKey());
                    device.setSsid(entry.getValue());
                    device.setIp("127.0.1." + host++);
                    found.add(device);
                }
            }
            return found;
        });
    }

    private interface Cmd<T> {
        T run(Camera camera);
    }

    private <T extends BaseCmdResponse> Observable<T> exec(final CmdDeviceInfo info, final BaseCmdRequest request, final Cmd<T> cmd) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                if (info == null || info.getDeviceId() == null || info.getDeviceId().isEmpty()) {
                    throw new DeviceCmdError(-1, "no such device");
                }
                if (request == null || request.getCh_no() < 0) {
                    throw new DeviceCmdError(-2, "bad channel");
                }
                Camera camera = camera(info.getDeviceId());
                synchronized (camera) {
                    return cmd.run(camera);
                }
            }
        });
    }

    private static BaseCmdResponse ok() {
        return new BaseCmdResponse();
    }

    @Override
    public Observable<BaseCmdResponse> alarmAction(CmdDeviceInfo info, AlarmActionRequest request) {
        return exec(info, request, c -> { c.alarmActions++; return ok(); });
    }

    @Override
    public Observable<BaseCmdResponse> setAlarmAction(CmdDeviceInfo info, final SetAlarmActionRequest request) {
        return exec(info, request, c -> { c.siren = request.getSiren(); c.light = request.getLight(); return ok(); });
    }

    @Override
    public Observable<GetAlarmActionResponse> getAlarmAction(CmdDeviceInfo info, GetAlarmActionRequest request) {
        return exec(info, request, c -> {
            GetAlarmActionResponse r = new GetAlarmActionResponse();
            r.setSiren(c.siren);
            r.setLight(c.light);
            return r;
        });
    }

    @Override
    public Observable<BaseCmdResponse> setAlarmStatus(CmdDeviceInfo info, final SetAlarmStatusRequest request) {
        return exec(info, request, c -> { c.armed = request.getArmed(); return ok(); });
    }

    @Override
    public Observable<GetAlarmStatusResponse> getAlarmStatus(CmdDeviceInfo info, GetAlarmStatusRequest request) {
        return exec(info, request, c -> {
            GetAlarmStatusResponse r = new GetAlarmStatusResponse();
            r.setArmed(c.armed);
            return r;
        });
    }

    @Override
    public Observable<GetPowerFreqResponse> getPowerFreq(CmdDeviceInfo info, GetPowerFreqRequest request) {
        return exec(info, request, c -> {
            GetPowerFreqResponse r = new GetPowerFreqResponse();
            r.setFreq(c.powerFrequency);
            return r;
        });
    }

    @Override
    public Observable<BaseCmdResponse> setPowerFreq(CmdDeviceInfo info, final SetPowerFreqRequest request) {
        return exec(info, request, c -> {
            if (request.getFreq() == null) throw new DeviceCmdError(-3, "no frequency");
            c.powerFrequency = request.getFreq();
            return ok();
        });
    }

    @Override
    public Observable<GetFlipResponse> getFlip(CmdDeviceInfo info, GetFlipRequest request) {
        return exec(info, request, c -> {
            GetFlipResponse r = new GetFlipResponse();
            r.setFlip_type(c.flip);
            return r;
        });
    }

    @Override
    public Observable<BaseCmdResponse> setFlip(CmdDeviceInfo info, final SetFlipRequest request) {
        return exec(info, request, c -> {
            if (request.getFlip_type() == null) throw new DeviceCmdError(-3, "no flip type");
            c.flip = request.getFlip_type();
            return ok();
        });
    }

    @Override
    public Observable<GetVideoQualityResponse> getVideoQuality(CmdDeviceInfo info, GetVideoQualityRequest request) {
        return exec(info, request, c -> {
            GetVideoQualityResponse r = new GetVideoQualityResponse();
            r.setVideo_quality(c.videoQuality);
            return r;
        });
    }

    @Override
    public Observable<SetVideoResponse> setVideo(CmdDeviceInfo info, final SetVideoRequest request) {
        return exec(info, request, c -> {
            c.videoQuality = Math.max(0, Math.min(100, request.getVideo_quality()));
            SetVideoResponse r = new SetVideoResponse();
            r.setVideo_quality(c.videoQuality);
            return r;
        });
    }

    @Override
    public Observable<GetMotionDetectionResponse> getMotionDetection(CmdDeviceInfo info, GetMotionDetectionRequest request) {
        return exec(info, request, c -> {
            GetMotionDetectionResponse r = new GetMotionDetectionResponse();
            r.setLevel(c.motionLevel);
            return r;
        });
    }

    @Override
    public Observable<BaseCmdResponse> setMotionDetection(CmdDeviceInfo info, final SetMotionDetectionRequest request) {
        return exec(info, request, c -> {
            if (request.getLevel() == null) throw new DeviceCmdError(-3, "no level");
            c.motionLevel = request.getLevel();
            return ok();
        });
    }

    @Override
    public Observable<GetSoundDetectionResponse> getSoundDetection(CmdDeviceInfo info, GetSoundDetectionRequest request) {
        return exec(info, request, c -> {
            GetSoundDetectionResponse r = new GetSoundDetectionResponse();
            r.setLevel(c.soundLevel);
            return r;
        });
    }

    @Override
    public Observable<BaseCmdResponse> setSoundDetection(CmdDeviceInfo info, final SetSoundDetectionRequest request) {
        return exec(info, request, c -> {
            if (request.getLevel() == null) throw new DeviceCmdError(-3, "no level");
            c.soundLevel = request.getLevel();
            return ok();
        });
    }

    @Override
    public Observable<GetTimeResponse> getTime(CmdDeviceInfo info, GetTimeRequest request) {
        return exec(info, request, c -> {
            GetTimeResponse r = new GetTimeResponse();
            r.setTime(System.currentTimeMillis() / 1000 + c.clockOffset);
            r.setGmt_offset(c.gmtOffset);
            return r;
        });
    }

    @Override
    public Observable<BaseCmdResponse> setTime(CmdDeviceInfo info, final SetTimeRequest request) {
        return exec(info, request, c -> {
            c.clockOffset = request.getTime() - System.currentTimeMillis() / 1000;
            c.gmtOffset = request.getGmt_offset();
            return ok();
        });
    }

    @Override
    public Observable<GetRecordPlanResponse> getRecordPlan(CmdDeviceInfo info, GetRecordPlanRequest request) {
        return exec(info, request, c -> {
            GetRecordPlanResponse r = new GetRecordPlanResponse();
            r.setPlans(new ArrayList<>(c.recordPlans));
            return r;
        });
    }

    @Override
    public Observable<BaseCmdResponse> setRecordPlan(CmdDeviceInfo info, final SetRecordPlanRequest request) {
        return exec(info, request, c -> {
            c.recordPlans = request.getPlans() == null ? new ArrayList<RecordPlan>() : new ArrayList<>(request.getPlans());
            return ok();
        });
    }

    @Override
    public Observable<BaseCmdResponse> restart(CmdDeviceInfo info, RestartDeviceRequest request) {
        return exec(info, request, c -> { c.restarts++; return ok(); });
    }

    @Override
    public Observable<BaseCmdResponse> reset(final CmdDeviceInfo info, ResetDeviceRequest request) {
        return exec(info, request, c -> {
            cameras.put(info.getDeviceId(), new Camera());
            return ok();
        });
    }

    @Override
    public Observable<BaseCmdResponse> formatSd(CmdDeviceInfo info, FormatSdRequest request) {
        return exec(info, request, c -> { c.sdFormats++; return ok(); });
    }
}
