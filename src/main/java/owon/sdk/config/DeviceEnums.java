/*
 * Links named device kinds, sensor kinds and one profile id to integer codes, and links each
 * online filter choice to its string. Each enum stores its value in a public, non-final field set
 * by its constructor, so the mapping runs from constant to value, and this class offers no lookup
 * from a value back to a constant.
 */
package owon.sdk.config;

public class DeviceEnums {
    public enum DeviceType {
        PCT501(769),
        PCT502(49922),
        PCT503(49921),
        WA201(49665),

        LIGHT_601_ONLY_ON_OFF(256),
        LIGHT_ONLY_BRIGHTTNESS(257),
        LIGHT_BRIGHTTNESS_COLORTEMP(258),
        LIGHT_LEEDARSON_ONLY_ON_OFF(544),
        SMART_PLUG(9),
        SMART_PLUG_CT(13),
        SMART_PLUG_TRACK(65361),
        SMART_PLUG_THREEPHASE(81),
        SENSOR(1026),
        SENSOR_SIREN(1027),

        CURTAIN(512),
        CURTAIN_OWON(50194),
        LOCK(50257),
        TEMP_SENSOR(770),
        HUM_SENSOR(33538),
        HUM_TEMP_SENSOR(37634),
        ILLUMINATION_SENSOR(262);

        /**
         * Public and not final, so any code can overwrite a constant's value, and the change is
         * seen through that constant everywhere for the rest of the run.
         */
        public int value;

        DeviceType(int i) {
            value = i;
        }
    }

    public enum SensorType {

        DOOR_SENSOR(21),
        MOTION_SENSOR(13),
        SMOKE_SENSOR(40),
        SIREN_SENSOR(549),
        WATER_SENSOR(42),
        GAS_SENSOR(43),
        SOS_TRIGGER_SENSOR(44),
        VIBRATION_SENSOR(45),;

        public int value;

        SensorType(int i) {
            value = i;
        }
    }

    public enum ProfileIdType {

        LIGHT_LEEDARSON_ZLL_PROFILEID(49246);

        public int value;

        ProfileIdType(int i) {
            value = i;
        }
    }

    public enum OnlineFilter {
        all(""),
        online("true"),
        offline("false");

        public String value;

        OnlineFilter(String val) {
            this.value = val;
        }
    }

}
