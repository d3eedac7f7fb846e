/*
 * Holds the fixed values the rest of the program shares: millisecond timeouts, numeric codes,
 * validation regexes, ports and hosts, lookup keys, and pieces of firmware and servlet URLs. Some
 * sit at the top level and some in nested interfaces, whose members are implicitly public, static
 * and final. Primitive and String constants with literal values are compile-time constants, which
 * javac copies into each reader, so reading them does not initialize this class. Reading a
 * non-constant field, such as the flags, the byte arrays or deviceManager, does initialize the
 * class, and that creates the shared DeviceManager.
 */
package owon.sdk.config;

import owon.sdk.net.DeviceManager;

public class AppConstants {
    // Messages
    public static final String SCHEDULE_EXISTED_MSG = "schedule existed";
    public static final String MAX_SCHEDULE_NUMBERS_MSG = "max schedule numbers";

    /**
     * SHORT_TIMEOUT_MS is 3 s and LONG_TIMEOUT_MS is 35 s. Both are in milliseconds, so an API
     * that takes seconds needs them divided by MILLIS_PER_SECOND first, for example 35000 / 1000 =
     * 35.
     */
    public static final int SHORT_TIMEOUT_MS = 3000;
    public static final int LONG_TIMEOUT_MS = 35000;

    public static final int FLAG_ONE = 1;
    public static final int FLAG_THREE = 3;

    /**
     * Each name spells its own value: 1000 ms is 1 s, 3500 ms is 3.5 s, 60000 ms is one minute and
     * 10000 ms is 10 s. Changing a value without renaming its constant would leave a name that
     * states the wrong number.
     */
    public static final int TIMEOUT_1000_MS = 1000;
    public static final int TIMEOUT_3000_MS = 3000;
    public static final int TIMEOUT_3500_MS = 3500;
    public static final int TIMEOUT_60000_MS = 60000;
    public static final int TIMEOUT_10000_MS = 10000;

    /**
     * In Java an int shift distance is taken modulo 32, so shifting an int by BIT_LENGTH_32 leaves
     * it unchanged; only a long actually shifts by 32. Shifting an int by BIT_LENGTH_24 moves its
     * top byte to the bottom, so 0x12345678 >>> 24 gives 0x12.
     */
    public static final int BIT_LENGTH_24 = 24;
    public static final int BIT_LENGTH_32 = 32;

    /**
     * The value is written exactly as shown, and any stored data is found only under this exact
     * text. Correcting its spelling would make entries saved under the old key unreachable.
     */
    public static final String DEVICE_INFO_PREF = "divice_info";

    /**
     * 300000 ms is five minutes and 30000 ms is 30 s. SECONDS_60 counts seconds, not milliseconds,
     * so it must be multiplied by MILLIS_PER_SECOND before being mixed with the timeouts.
     */
    public static final int TIMEOUT_300000_MS = 300000;
    public static final int SECONDS_60 = 60;
    public static final int TIMEOUT_30000_MS = 30000;

    // Regex patterns
    public static final String USERNAME_PATTERN =
            "^[a-zA-Z0-9][\\sa-zA-Z0-9_@]{2,13}[a-zA-Z0-9_@]$";
    /**
     * The username pattern just above accepts 4 to 15 characters. The first must be a letter or
     * digit, the 2 to 13 middle ones may also be whitespace, underscore or @, and the last may be
     * a letter, digit, underscore or @. So "ab_1" matches, while "ab1" is too short and "_abc"
     * starts with a disallowed character. This password pattern accepts 6 to 16 characters drawn
     * only from letters, digits and the listed punctuation, so a space or a non-ASCII letter
     * anywhere makes the whole match fail.
     */
    public static final String PASSWORD_PATTERN = "^[a-zA-Z0-9`~!@#\\$%\\^&\\*\\(\\)_\\+\\-\\=\\{\\}\\|\\[\\]:\";'\\<\\>\\?,.]{6,16}$";
    /**
     * This pattern accepts 1 to 12 characters. None of them may be a forward slash, a backslash or
     * fall in the surrogate ranges in the class, so an empty string and a 13-character string both
     * fail.
     */
    public static final String PATH_PATTERN = "^[^/\\\\\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]{1,12}$";

    public static final int SIXTY = 60;

    /**
     * Multiply a count of seconds by this to get the millisecond units the timeouts use:
     * SECONDS_60 * MILLIS_PER_SECOND = 60000, which equals TIMEOUT_60000_MS.
     */
    public static final int MILLIS_PER_SECOND = 1000;

    /**
     * The local and remote values are the same 40 s. Keeping them as two names lets one be changed
     * without the other.
     */
    public static final int LOCAL_TIMEOUT_40000 = 40000;
    public static final int REMOTE_TIMEOUT_40000 = 40000;
    public static final int BUFFER_SIZE_20000 = 20000;
    public static final int DELAY_5000_MS = 5000;


    /**
     * This is a compile-time constant false, so javac may drop any block guarded by it, and its
     * value is copied into each class that reads it. Turning it on means recompiling every reader,
     * not just this file.
     */
    public static final boolean DEBUG_ENABLED = false;

    /**
     * Each CODE_ name only spells its value, so a name with the _ALT suffix and the plain name
     * with the same number are interchangeable in any comparison. For example, CODE_10044_ALT ==
     * CODE_10044 is true.
     */
    public static final int CODE_10044 = 10044;
    public static final int CODE_10045 = 10045;

    public static final int CODE_10044_ALT = 10044;
    public static final int CODE_10045_ALT = 10045;
    public static final int CODE_10046 = 10046;
    public static final int CODE_10047 = 10047;
    public static final int CODE_10048 = 10048;
    public static final int CODE_10049 = 10049;
    public static final int CODE_10050 = 10050;
    public static final int CODE_10051 = 10051;
    public static final int CODE_10052 = 10052;
    public static final int CODE_10053 = 10053;
    public static final int CODE_10054 = 10054;
    public static final int CODE_10055 = 10055;
    public static final int CODE_10056 = 10056;
    public static final int CODE_10057 = 10057;
    public static final int CODE_10058 = 10058;
    public static final int CODE_10059 = 10059;
    public static final int CODE_10060 = 10060;
    public static final int CODE_10061 = 10061;
    public static final int CODE_10062 = 10062;
    public static final int CODE_10063 = 10063;
    public static final int CODE_10064 = 10064;
    public static final int CODE_10065 = 10065;
    public static final int CODE_10066 = 10066;
    public static final int CODE_10067 = 10067;

    /**
     * This holds the same 60000 as TIMEOUT_60000_MS and CODE_60000. Comparing a value against any
     * of the three gives the same result.
     */
    public static final int TIMEOUT_60000_ALT = 60000;
    public static final int MAX_SIZE_100000 = 100000;
    public static final int BUFFER_SIZE_6144 = 6144;
    /**
     * 65536 is one more than the highest TCP or UDP port number, 65535. It therefore works as an
     * exclusive upper bound, as in port < MAX_PORT_65536.
     */
    public static final int MAX_PORT_65536 = 65536;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int BYTE_LIMIT_123 = 123;
    public static final int BYTE_LIMIT_125 = 125;
    public static final int DELAY_5000_ALT = 5000;
    /**
     * Java bytes are signed, so masking with 255 gives the unsigned value: (byte) -1 & MAX_BYTE is
     * 255, while the unmasked byte widens to -1.
     */
    public static final int MAX_BYTE = 255;
    public static final int LIMIT_300 = 300;

    // Network
    public static final String DEFAULT_GATEWAY_IP = "192.168.1.1";
    public static final String EMPTY_STRING_A = "";
    public static final String EMPTY_STRING_B = "";

    /**
     * These start a run of codes with no shared structure beyond their numbers. The 10xxx and
     * 20xxx values here continue at CODE_10068 onward and at CODE_20072 below.
     */
    public static final int CODE_10001 = 10001;
    public static final int CODE_10010 = 10010;
    public static final int CODE_10011 = 10011;
    public static final int CODE_10021 = 10021;
    public static final int CODE_10031 = 10031;
    public static final int CODE_10041 = 10041;
    public static final int CODE_10042 = 10042;
    public static final int CODE_10043 = 10043;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20003 = 20003;
    public static final int CODE_20004 = 20004;
    public static final int CODE_20005 = 20005;
    public static final int CODE_20006 = 20006;
    public static final int CODE_20007 = 20007;
    public static final int CODE_20008 = 20008;
    public static final int CODE_20009 = 20009;
    public static final int CODE_20010 = 20010;
    public static final int CODE_20011 = 20011;
    public static final int CODE_20012 = 20012;
    public static final int CODE_20013 = 20013;
    public static final int CODE_20014 = 20014;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;

    // String constants
    public static final String DEFAULT_STRING_ZERO = "0";

    /**
     * Dotted identifiers paired with short names, one pair each for message and socket here and
     * for activity further down. They are matched only as exact text, so each must stay as
     * written.
     */
    public static final String MESSAGE_PACKAGE = "com.owon.message";
    public static final String MESSAGE_NAME = "message";
    public static final String SOCKET_PACKAGE = "com.owon.socket";
    public static final String SOCKET_NAME = "socket";

    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_10068 = 10068;
    public static final int CODE_10069 = 10069;
    public static final int CODE_10070 = 10070;
    public static final int CODE_10071 = 10071;
    public static final int CODE_10072 = 10072;
    public static final int CODE_20072 = 20072;
    public static final int CODE_10073 = 10073;
    public static final int CODE_10074 = 10074;
    public static final int CODE_10075 = 10075;
    public static final int CODE_10076 = 10076;
    public static final int CODE_10077 = 10077;
    public static final int CODE_10078 = 10078;
    public static final int CODE_10079 = 10079;
    public static final int CODE_10080 = 10080;
    public static final int CODE_10081 = 10081;
    public static final int CODE_10082 = 10082;
    public static final int CODE_10083 = 10083;
    public static final int CODE_10084 = 10084;
    public static final int CODE_10085 = 10085;
    public static final int CODE_10086 = 10086;
    public static final int CODE_10087 = 10087;
    public static final int CODE_10088 = 10088;
    public static final int CODE_10089 = 10089;
    public static final int CODE_10090 = 10090;
    public static final int CODE_10091 = 10091;
    public static final int CODE_20000 = 20000;
    public static final int CODE_830 = 830;
    /**
     * 21 is also CODE_21_ALT and the DOOR_SENSOR value in DeviceEnums.SensorType, so any of the
     * three matches the same number.
     */
    public static final int CODE_21 = 21;

    /**
     * CODE_1001_ALT to CODE_1008_ALT repeat the values of CODE_1001 to CODE_1004 above and
     * CODE_1005 to CODE_1008 below. The plain and _ALT names are equal pairwise.
     */
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001_ALT = 1001;
    public static final int CODE_1002_ALT = 1002;
    public static final int CODE_1003_ALT = 1003;
    public static final int CODE_1004_ALT = 1004;
    public static final int CODE_1005_ALT = 1005;
    public static final int CODE_1006_ALT = 1006;
    public static final int CODE_1007_ALT = 1007;
    public static final int CODE_1008_ALT = 1008;
    public static final int CODE_1009 = 1009;
    public static final int CODE_1010 = 1010;
    public static final int CODE_1011 = 1011;
    public static final int CODE_1012 = 1012;
    public static final int CODE_1013 = 1013;
    public static final int CODE_1014 = 1014;
    public static final int CODE_1015 = 1015;
    public static final int CODE_1016 = 1016;
    public static final int CODE_1017 = 1017;
    public static final int CODE_1018 = 1018;
    public static final int CODE_1019 = 1019;
    public static final int CODE_1020 = 1020;
    public static final int CODE_1021 = 1021;
    public static final int CODE_1022 = 1022;
    public static final int CODE_1023 = 1023;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1008 = 1008;


    public static final String ACTIVITY_PACKAGE = "com.owon.activity";
    public static final String ACTIVITY_NAME = "activity";

    /**
     * IP_PORT_KEY and APP_INFO_PREF are key strings, and anything stored under them is found again
     * only by the same exact text.
     */
    public static final String IP_PORT_KEY = "ipPort";
    public static final String APP_INFO_PREF = "owon_info";
    public static final String BACK_KEY_PACKAGE = "com.way.backKey";

    public static final int CODE_2321 = 2321;

    public static final String DATABASE_FILE = "ethink.db";
    /**
     * The VALUE_ numbers are plain integers named after themselves. The _ALT variants repeat
     * VALUE_45, VALUE_30, VALUE_7 and VALUE_32, and VALUE_0 and ZERO are both 0.
     */
    public static final int VALUE_86 = 86;
    public static final int VALUE_30 = 30;

    public static final int VALUE_45 = 45;

    public static final int VALUE_41 = 41;

    public static final int VALUE_7 = 7;

    public static final int VALUE_90 = 90;

    public static final int VALUE_32 = 32;

    public static final int VALUE_64 = 64;
    public static final int VALUE_45_ALT = 45;
    public static final int VALUE_18 = 18;

    public static final int VALUE_30_ALT = 30;

    public static final int VALUE_7_ALT = 7;

    public static final int VALUE_32_ALT = 32;

    public static final int VALUE_16 = 16;

    public static final int VALUE_0 = 0;
    public static final int ZERO = 0;

    /**
     * From here down, codes 1024 to 1205 fall into runs of 26 consecutive values: 1024 to 1049,
     * 1050 to 1075, 1076 to 1101, 1102 to 1127, 1128 to 1153, 1154 to 1179 and 1180 to 1205. The
     * final run, 1206 to 1218, has 13 values. The runs are listed out of numeric order, and
     * NUMBER_ONE to NUMBER_FOUR sit between some of them.
     */
    public static final int CODE_1050 = 1050;
    public static final int CODE_1051 = 1051;
    public static final int CODE_1052 = 1052;
    public static final int CODE_1053 = 1053;
    public static final int CODE_1054 = 1054;
    public static final int CODE_1055 = 1055;
    public static final int CODE_1056 = 1056;
    public static final int CODE_1057 = 1057;
    public static final int CODE_1058 = 1058;
    public static final int CODE_1059 = 1059;
    public static final int CODE_1060 = 1060;
    public static final int CODE_1061 = 1061;
    public static final int CODE_1062 = 1062;
    public static final int CODE_1063 = 1063;
    public static final int CODE_1064 = 1064;
    public static final int CODE_1065 = 1065;
    public static final int CODE_1066 = 1066;
    public static final int CODE_1067 = 1067;
    public static final int CODE_1068 = 1068;
    public static final int CODE_1069 = 1069;
    public static final int CODE_1070 = 1070;
    public static final int CODE_1071 = 1071;
    public static final int CODE_1072 = 1072;
    public static final int CODE_1073 = 1073;
    public static final int CODE_1074 = 1074;
    public static final int CODE_1075 = 1075;

    public static final int CODE_1024 = 1024;
    public static final int CODE_1025 = 1025;
    public static final int CODE_1026 = 1026;
    public static final int CODE_1027 = 1027;
    public static final int CODE_1028 = 1028;
    public static final int CODE_1029 = 1029;
    public static final int CODE_1030 = 1030;
    public static final int CODE_1031 = 1031;
    public static final int CODE_1032 = 1032;
    public static final int CODE_1033 = 1033;
    public static final int CODE_1034 = 1034;
    public static final int CODE_1035 = 1035;
    public static final int CODE_1036 = 1036;
    public static final int CODE_1037 = 1037;
    public static final int CODE_1038 = 1038;
    public static final int CODE_1039 = 1039;
    public static final int CODE_1040 = 1040;
    public static final int CODE_1041 = 1041;
    public static final int CODE_1042 = 1042;
    public static final int CODE_1043 = 1043;
    public static final int CODE_1044 = 1044;
    public static final int CODE_1045 = 1045;
    public static final int CODE_1046 = 1046;
    public static final int CODE_1047 = 1047;
    public static final int CODE_1048 = 1048;
    public static final int CODE_1049 = 1049;

    /**
     * A plain 1, the same value as FLAG_ONE, kept as its own name.
     */
    public static final int NUMBER_ONE = 1;


    public static final int CODE_1102 = 1102;
    public static final int CODE_1103 = 1103;
    public static final int CODE_1104 = 1104;
    public static final int CODE_1105 = 1105;
    public static final int CODE_1106 = 1106;
    public static final int CODE_1107 = 1107;
    public static final int CODE_1108 = 1108;
    public static final int CODE_1109 = 1109;
    public static final int CODE_1110 = 1110;
    public static final int CODE_1111 = 1111;
    public static final int CODE_1112 = 1112;
    public static final int CODE_1113 = 1113;
    public static final int CODE_1114 = 1114;
    public static final int CODE_1115 = 1115;
    public static final int CODE_1116 = 1116;
    public static final int CODE_1117 = 1117;
    public static final int CODE_1118 = 1118;
    public static final int CODE_1119 = 1119;
    public static final int CODE_1120 = 1120;
    public static final int CODE_1121 = 1121;
    public static final int CODE_1122 = 1122;
    public static final int CODE_1123 = 1123;
    public static final int CODE_1124 = 1124;
    public static final int CODE_1125 = 1125;
    public static final int CODE_1126 = 1126;
    public static final int CODE_1127 = 1127;

    public static final int CODE_1076 = 1076;
    public static final int CODE_1077 = 1077;
    public static final int CODE_1078 = 1078;
    public static final int CODE_1079 = 1079;
    public static final int CODE_1080 = 1080;
    public static final int CODE_1081 = 1081;
    public static final int CODE_1082 = 1082;
    public static final int CODE_1083 = 1083;
    public static final int CODE_1084 = 1084;
    public static final int CODE_1085 = 1085;
    public static final int CODE_1086 = 1086;
    public static final int CODE_1087 = 1087;
    public static final int CODE_1088 = 1088;
    public static final int CODE_1089 = 1089;
    public static final int CODE_1090 = 1090;
    public static final int CODE_1091 = 1091;
    public static final int CODE_1092 = 1092;
    public static final int CODE_1093 = 1093;
    public static final int CODE_1094 = 1094;
    public static final int CODE_1095 = 1095;
    public static final int CODE_1096 = 1096;
    public static final int CODE_1097 = 1097;
    public static final int CODE_1098 = 1098;
    public static final int CODE_1099 = 1099;
    public static final int CODE_1100 = 1100;
    public static final int CODE_1101 = 1101;
    /**
     * NUMBER_TWO, NUMBER_THREE and NUMBER_FOUR are the plain counts 2, 3 and 4. They have no link
     * to the codes around them beyond where they sit.
     */
    public static final int NUMBER_TWO = 2;



    public static final int CODE_1154 = 1154;
    public static final int CODE_1155 = 1155;
    public static final int CODE_1156 = 1156;
    public static final int CODE_1157 = 1157;
    public static final int CODE_1158 = 1158;
    public static final int CODE_1159 = 1159;
    public static final int CODE_1160 = 1160;
    public static final int CODE_1161 = 1161;
    public static final int CODE_1162 = 1162;
    public static final int CODE_1163 = 1163;
    public static final int CODE_1164 = 1164;
    public static final int CODE_1165 = 1165;
    public static final int CODE_1166 = 1166;
    public static final int CODE_1167 = 1167;
    public static final int CODE_1168 = 1168;
    public static final int CODE_1169 = 1169;
    public static final int CODE_1170 = 1170;
    public static final int CODE_1171 = 1171;
    public static final int CODE_1172 = 1172;
    public static final int CODE_1173 = 1173;
    public static final int CODE_1174 = 1174;
    public static final int CODE_1175 = 1175;
    public static final int CODE_1176 = 1176;
    public static final int CODE_1177 = 1177;
    public static final int CODE_1178 = 1178;
    public static final int CODE_1179 = 1179;

    public static final int CODE_1128 = 1128;
    public static final int CODE_1129 = 1129;
    public static final int CODE_1130 = 1130;
    public static final int CODE_1131 = 1131;
    public static final int CODE_1132 = 1132;
    public static final int CODE_1133 = 1133;
    public static final int CODE_1134 = 1134;
    public static final int CODE_1135 = 1135;
    public static final int CODE_1136 = 1136;
    public static final int CODE_1137 = 1137;
    public static final int CODE_1138 = 1138;
    public static final int CODE_1139 = 1139;
    public static final int CODE_1140 = 1140;
    public static final int CODE_1141 = 1141;
    public static final int CODE_1142 = 1142;
    public static final int CODE_1143 = 1143;
    public static final int CODE_1144 = 1144;
    public static final int CODE_1145 = 1145;
    public static final int CODE_1146 = 1146;
    public static final int CODE_1147 = 1147;
    public static final int CODE_1148 = 1148;
    public static final int CODE_1149 = 1149;
    public static final int CODE_1150 = 1150;
    public static final int CODE_1151 = 1151;
    public static final int CODE_1152 = 1152;
    public static final int CODE_1153 = 1153;

    public static final int NUMBER_THREE = 3;


    public static final int CODE_1206 = 1206;
    public static final int CODE_1207 = 1207;
    public static final int CODE_1208 = 1208;
    public static final int CODE_1209 = 1209;
    public static final int CODE_1210 = 1210;
    public static final int CODE_1211 = 1211;
    public static final int CODE_1212 = 1212;
    public static final int CODE_1213 = 1213;
    public static final int CODE_1214 = 1214;
    public static final int CODE_1215 = 1215;
    public static final int CODE_1216 = 1216;
    public static final int CODE_1217 = 1217;
    public static final int CODE_1218 = 1218;

    /**
     * CODE_50000 to CODE_50012 continue without a gap into CODE_50013 to CODE_50015 further down,
     * giving 50000 to 50015 in all.
     */
    public static final int CODE_50000 = 50000;
    public static final int CODE_50001 = 50001;
    public static final int CODE_50002 = 50002;
    public static final int CODE_50003 = 50003;
    public static final int CODE_50004 = 50004;
    public static final int CODE_50005 = 50005;
    public static final int CODE_50006 = 50006;
    public static final int CODE_50007 = 50007;
    public static final int CODE_50008 = 50008;
    public static final int CODE_50009 = 50009;
    public static final int CODE_50010 = 50010;
    public static final int CODE_50011 = 50011;
    public static final int CODE_50012 = 50012;

    public static final int CODE_1180 = 1180;
    public static final int CODE_1181 = 1181;
    public static final int CODE_1182 = 1182;
    public static final int CODE_1183 = 1183;
    public static final int CODE_1184 = 1184;
    public static final int CODE_1185 = 1185;
    public static final int CODE_1186 = 1186;
    public static final int CODE_1187 = 1187;
    public static final int CODE_1188 = 1188;
    public static final int CODE_1189 = 1189;
    public static final int CODE_1190 = 1190;
    public static final int CODE_1191 = 1191;
    public static final int CODE_1192 = 1192;
    public static final int CODE_1193 = 1193;
    public static final int CODE_1194 = 1194;
    public static final int CODE_1195 = 1195;
    public static final int CODE_1196 = 1196;
    public static final int CODE_1197 = 1197;
    public static final int CODE_1198 = 1198;
    public static final int CODE_1199 = 1199;
    public static final int CODE_1200 = 1200;

    public static final int CODE_1201 = 1201;
    public static final int CODE_1202 = 1202;
    public static final int CODE_1203 = 1203;
    public static final int CODE_1204 = 1204;
    public static final int CODE_1205 = 1205;
    public static final int NUMBER_FOUR = 4;


    /**
     * 1027 matches DeviceEnums.DeviceType.SENSOR_SIREN, and CODE_1026_ALT further down matches
     * DeviceType.SENSOR.
     */
    public static final int CODE_1027_ALT = 1027;

    public static final int CODE_21_ALT = 21;

    /**
     * 13 is shared by DeviceEnums.SensorType.MOTION_SENSOR and DeviceType.SMART_PLUG_CT, so the
     * number alone does not tell which enum is meant. The same holds for CODE_13 below.
     */
    public static final int CODE_13_ALT = 13;

    /**
     * CODE_40, CODE_549, CODE_42, CODE_43, CODE_44 and CODE_45 equal the SensorType values for the
     * smoke, siren, water, gas, SOS trigger and vibration sensors in DeviceEnums.
     */
    public static final int CODE_40 = 40;

    public static final int CODE_549 = 549;

    public static final int CODE_42 = 42;

    public static final int CODE_43 = 43;

    /**
     * CODE_770, CODE_33538 and CODE_37634 equal the DeviceType values TEMP_SENSOR, HUM_SENSOR and
     * HUM_TEMP_SENSOR.
     */
    public static final int CODE_770 = 770;

    public static final int CODE_33538 = 33538;

    public static final int CODE_37634 = 37634;

    public static final int CODE_44 = 44;

    public static final int CODE_45 = 45;

    /**
     * 262 is ILLUMINATION_SENSOR and 512 is CURTAIN in DeviceType. CODE_50194, CODE_65361, CODE_81
     * and CODE_50257 below match CURTAIN_OWON, SMART_PLUG_TRACK, SMART_PLUG_THREEPHASE and LOCK.
     */
    public static final int CODE_262 = 262;
    public static final int CODE_512 = 512;

    public static final int CODE_50194 = 50194;

    public static final int CODE_65361 = 65361;

    public static final int CODE_81 = 81;
    public static final int CODE_50257 = 50257;


    public static final int CODE_10000 = 10000;

    public static final int CODE_0 = 0;


    public static final int CODE_50013 = 50013;
    public static final int CODE_50014 = 50014;
    public static final int CODE_50015 = 50015;

    public static final int CODE_60000 = 60000;
    public static final int CODE_60001 = 60001;

    public static final int CODE_70000 = 70000;

    public static final int CODE_80000 = 80000;
    public static final int CODE_80000_ALT = 80000;
    public static final int CODE_80001 = 80001;
    public static final int CODE_80002 = 80002;
    public static final int CODE_80003 = 80003;
    public static final int CODE_80004 = 80004;

    public static final int CODE_90000 = 90000;
    public static final int CODE_90001 = 90001;

    /**
     * These equal the DeviceType values PCT501, PCT502, PCT503, WA201, the four LIGHT_ entries in
     * order, and ProfileIdType's single value, 49246. A change here does not update the enum, or
     * the enum here.
     */
    public static final int CODE_769 = 769;
    public static final int CODE_49922 = 49922;
    public static final int CODE_49921 = 49921;
    public static final int CODE_49665 = 49665;
    public static final int CODE_256 = 256;
    public static final int CODE_257 = 257;
    public static final int CODE_258 = 258;
    public static final int CODE_544 = 544;
    public static final int CODE_49246 = 49246;


    /**
     * 9 matches DeviceType.SMART_PLUG.
     */
    public static final int CODE_9 = 9;
    public static final int CODE_13 = 13;

    public static final int CODE_1026_ALT = 1026;


    public static final int NUMBER_FIVE = 5;

    public static final int NUMBER_SIX = 6;
    public static final int NUMBER_SEVEN = 7;

    /**
     * PORTAL_HOST is also written out in full inside every URL in FirmwareUrls and ServletPaths
     * rather than built from this field. Changing the host therefore means editing those strings
     * too.
     */
    public static final String CONNECT_HOST = "connect.acme.example";
    public static final String PORTAL_HOST = "portal.acme.example";
    public static final String PRIVACY_POLICY_URL = "http://www.acme.example/wap/privacy_policy.html?Customer=SampleCustomer";
    public static final String USER_GUIDE_URL = "http://www.acme.example/docs/html/Smart_Home_System_User_Guide_Android.html?Customer=SampleCustomer";
    /**
     * HTTPS_PORT matches the :443 written inside the FirmwareUrls and ServletPaths strings. The
     * other ports are separate fixed numbers that nothing here ties to a host.
     */
    public static final int PORT_11550 = 11550;
    public static final int PORT_11500 = 11500;
    public static final int HTTPS_PORT = 443;
    public static final int PORT_11522 = 11522;
    /**
     * This is an IPv4 multicast group address, so a receiver joins it as a group, for example
     * through MulticastSocket.joinGroup, rather than connecting to it like a single host.
     */
    public static final String MULTICAST_ADDRESS = "231.0.1.1";
    public static final int PORT_21555 = 21555;
    public static final int PORT_11555 = 11555;
    public static final String DEFAULT_GATEWAY_NAME = "Owon_X3";
    public static final String ZIGBEE_GATEWAY_NAME = "ZB_GW";
    public static final String DEFAULT_USERNAME = "owon";
    public static final String DEFAULT_PASSWORD = "123456";

    /**
     * These fields are not final, so any code can reassign them and every later reader sees the
     * new value. The two flags are boxed Boolean, so using one in a condition after it has been
     * set to null throws NullPointerException on unboxing.
     */
    public static Boolean defaultOffFlag = false;
    public static Boolean defaultOnFlag = true;
    public static int defaultCount = 15;
    /**
     * HEAD_BYTE is the same array object as BYTES_TWO, and TAIL_BYTE is the same object as
     * BYTES_THREE. final fixes only the reference, so writing an element through either name
     * changes what the other name sees.
     */
    public static final byte[] BYTES_TWO = {2};
    public static final byte[] BYTES_THREE = {3};
    public static final byte[] HEAD_BYTE = BYTES_TWO;
    public static final byte[] TAIL_BYTE = BYTES_THREE;
    /**
     * A single DeviceManager is created during class initialization and shared by every caller.
     * Reassigning this field replaces it for all code that reads it afterwards.
     */
    public static DeviceManager deviceManager = new DeviceManager();

    /**
     * Interface fields are implicitly public, static and final. CODE_1100 to CODE_1104, CODE_1106,
     * CODE_1108 and CODE_1109 repeat top-level values, while CODE_11050 and CODE_11107 have five
     * digits, so they do not equal 1105 or 1107.
     */
    public interface ControlCodes {
        int CODE_1100 = 1100;
        int CODE_1101 = 1101;
        int CODE_1102 = 1102;
        int CODE_1103 = 1103;
        int CODE_1104 = 1104;
        int CODE_11050 = 11050;
        int CODE_1106 = 1106;
        int CODE_11107 = 11107;
        int CODE_1108 = 1108;
        int CODE_1109 = 1109;
    }

    public interface ScheduleLimits {
        /**
         * A plain count of 10. Compared with a list size, it decides whether one more entry fits.
         */
        int MAX_COUNT = 10;
    }

    public interface DeviceErrorCodes {
        /**
         * Codes 40001 to 40025 and 40999, held as compile-time ints, so a switch over a received
         * code can use them directly as case labels.
         */
        int CODE_40001 = 40001;
        int CODE_40002 = 40002;
        int CODE_40003 = 40003;
        int CODE_40004 = 40004;
        int CODE_40005 = 40005;
        int CODE_40006 = 40006;
        int CODE_40007 = 40007;
        int CODE_40008 = 40008;
        int CODE_40009 = 40009;
        int CODE_40010 = 40010;
        int CODE_40011 = 40011;
        int CODE_40013 = 40013;
        int CODE_40014 = 40014;
        int CODE_40015 = 40015;
        int CODE_40016 = 40016;
        int CODE_40017 = 40017;
        int CODE_40018 = 40018;
        int CODE_40019 = 40019;
        int CODE_40020 = 40020;
        int CODE_40021 = 40021;
        int CODE_40022 = 40022;
        int CODE_40023 = 40023;
        int CODE_40024 = 40024;
        int CODE_40025 = 40025;
        int CODE_40999 = 40999;
    }

    public interface DeviceAttributeKeys {
        /**
         * Keys are case-sensitive as written. IllumNotify, InsActivePower and SumEnergyConsumed
         * begin with a capital, unlike the rest, so lookups should use these constants rather than
         * retyped text.
         */
        String PCT501 = "pct501";
        String PCT503 = "pct503";
        String EP_LIST = "epList";
        String WA201 = "wa201";
        String WA201_SCAN = "wa201Scan";
        String WA201_LEARN = "wa201Learn";
        String SENSOR = "sensor";
        String SWITCHGEAR = "switchgear";
        String DEFENCE = "defence";
        String ENERGY = "energy";
        String UPGRADE = "upgrade";
        String TIME_INFO = "timeInfo";
        String SIREN_WARNING = "sirenWarning";
        String TEMP = "temp";
        String HUMI = "humi";
        String ILLUM_NOTIFY = "IllumNotify";
        String INS_ACTIVE_POWER = "InsActivePower";
        String SUM_ENERGY_CONSUMED = "SumEnergyConsumed";
    }

    public interface NotificationTypes {
        /**
         * Two type names kept as exact lowercase strings. String.equals with "Update" would not
         * match UPDATE.
         */
        String UPDATE = "update";
        String WARNING = "warning";
    }

    public interface MessageFieldKeys {
        /**
         * Five field names, each a lowercase word except that none repeats another. Reading a
         * field under a misspelled name finds nothing, so use these constants.
         */
        String SEQUENCE = "sequence";
        String TYPE = "type";
        String COMMAND = "command";
        String RESULT = "result";
        String DESCRIPTION = "description";
    }

    /**
     * Status messages
     */
    public interface StatusMessages {
        /**
         * Whole-sentence strings. String.equals compares every character, including spelling and
         * case, so editing one changes which text it equals.
         */
        String USERNAME_REGISTERED = "username had been reg";
        String X3_REGISTERED = "X3 had been reg";
        String LOGIN_FAILED = "login failed";
        String GATEWAY_DISCONNECTED = "Gateway disconnected from the Cloud Server";
        String MAX_USERS_ONLINE = "login failed, max users online";
        String PERMISSION_DENIED = "permission denied";
        String CLOUD_UNREACHABLE = "can not connect to cloud";
        String X3_DISCONNECTED = "x3 is disconnect";
        String HEART_SUCCESS = "heart success";
        String TIME_GET_SUCCESS = "time get sucess";
    }

    public interface StatusCodes {
        /**
         * Five negative codes, then 0, 1 and 2, all distinct, so each value identifies exactly one
         * constant.
         */
        int STATUS_MINUS_1 = -1;
        int STATUS_MINUS_2 = -2;
        int STATUS_MINUS_3 = -3;
        int STATUS_MINUS_4 = -4;
        int STATUS_MINUS_5 = -5;
        int STATUS_0 = 0;
        int STATUS_1 = 1;
        int STATUS_2 = 2;
    }

    public interface UpdateKeys {
        interface UpdateFileKeys {
            /**
             * VERSION appears in both nested interfaces with the same text, so code that imports
             * both must qualify it, as in UpdateFileKeys.VERSION, to avoid an ambiguous reference.
             */
            String VERSION = "version";
            String FILE_X3 = "filex3";
            String FILE_ZB = "filezb";
            String URL_ZB = "urlzb";
            String URL_X3 = "urlx3";
            String VERIFY_X3 = "verifyx3";
            String VERIFY_ZB = "verifyzb";
            String FILE_X3_SIZE = "filex3size";
            String FILE_ZB_SIZE = "filezbsize";
        }

        interface UpdatePackageInfo {
            String VERSION = "version";
            String NAME = "name";
            String URL = "url";
        }
    }

    /**
     * Gateway model identifiers
     */
    public interface GatewayModels {
        /**
         * Each model string matches a path segment in FirmwareUrls with its underscore removed, so
         * 103_VC appears as 103VC and 407_ZG as 407ZG.
         */
        String MODEL_103_VC = "103_VC";
        String MODEL_103_VG = "103_VG";
        String MODEL_407_ZG = "407_ZG";
    }

    /**
     * SSL/TLS certificate configuration
     */
    public interface SslConfig {
        String CERT_PASSWORD = "<cert-password>";
        String CERT_PASSWORD_ALT = "<cert-password>";
        String X3_CERT_PASSWORD = "<x3-cert-password>";
        String X3_CERT_PASSWORD_ALT = "<x3-cert-password>";
        /**
         * PROTOCOL, ALGORITHM and KEYSTORE_TYPE are names of the kind passed to the standard
         * getInstance factories of SSLContext, the key and trust manager factories and KeyStore.
         * An unsupported name fails there with an exception at run time, not at compile time.
         */
        String PROTOCOL = "TLS";
        String ALGORITHM = "X509";
        String ALGORITHM_ALT = "X509";
        String KEYSTORE_TYPE = "BKS";
        String KEYSTORE_TYPE_ALT = "BKS";
        /**
         * Charset names are matched case-insensitively, so Charset.forName with this lowercase
         * value resolves to UTF-8.
         */
        String CHARSET = "utf-8";
    }

    public interface RetryConfig {
        /**
         * Plain counts of 6 and 20; the three 20s are interchangeable.
         */
        int COUNT_6 = 6;
        int COUNT_20 = 20;
        int COUNT_20_ALT = 20;
        int COUNT_20_EXTRA = 20;
    }

    public interface TimeoutConfig {
        /**
         * 20000 ms is 20 s, 30000 ms is 30 s and 180000 ms is three minutes. Each _ALT holds the
         * same value as its partner.
         */
        int TIMEOUT_20000 = 20000;
        int TIMEOUT_20000_ALT = 20000;
        int TIMEOUT_30000 = 30000;
        int TIMEOUT_30000_ALT = 30000;
        /** 8 minutes */
        int TIMEOUT_480000 = 480000;
        int TIMEOUT_180000 = 180000;
        int TIMEOUT_180000_ALT = 180000;
    }

    /**
     * Version check URLs
     */
    public interface FirmwareUrls {
        /**
         * Each URL comes as a version.xml and pre_version.xml pair. VERSION_FILE and
         * PRE_VERSION_FILE are exactly those endings, with the leading slash, so appending one to
         * a directory URL that has no trailing slash gives a well-formed path.
         */
        String APP_VERSION_URL = "https://portal.acme.example:443/download/app/android/phone/version.xml";
        String APP_PRE_VERSION_URL = "https://portal.acme.example:443/download/app/android/phone/pre_version.xml";
        String VERSION_FILE = "/version.xml";
        String PRE_VERSION_FILE = "/pre_version.xml";
        /**
         * Every gateway URL below begins with GATEWAY_DOWNLOAD_URL's text, but they are written
         * out in full rather than built from it.
         */
        String GATEWAY_DOWNLOAD_URL = "https://portal.acme.example:443/download/gateway/";
        String GATEWAY_103VG_VERSION_URL = "https://portal.acme.example:443/download/gateway/x3/103VG/version.xml";
        String GATEWAY_103VC_VERSION_URL = "https://portal.acme.example:443/download/gateway/x3/103VC/version.xml";
        String GATEWAY_407ZG_VERSION_URL = "https://portal.acme.example:443/download/gateway/x3/407ZG/version.xml";
        String GATEWAY_103VG_PRE_VERSION_URL = "https://portal.acme.example:443/download/gateway/x3/103VG/pre_version.xml";
        String GATEWAY_103VC_PRE_VERSION_URL = "https://portal.acme.example:443/download/gateway/x3/103VC/pre_version.xml";
        String GATEWAY_407ZG_PRE_VERSION_URL = "https://portal.acme.example:443/download/gateway/x3/407ZG/pre_version.xml";
        /**
         * Unlike the three model pairs above, this pair sits in its own subdirectory.
         */
        String MTK7687F_VERSION_URL = "https://portal.acme.example:443/download/gateway/x3_n/MTK7687F/version.xml";
        String MTK7687F_PRE_VERSION_URL = "https://portal.acme.example:443/download/gateway/x3_n/MTK7687F/pre_version.xml";
    }

    /**
     * Server paths and URLs
     */
    public interface ServletPaths {
        /**
         * BASE_URL ends with a slash and the servlet names have none at the start, so BASE_URL +
         * ENERGY_SERVLET yields one separator. SECURITY_RECORD_SERVLET alone carries an extra
         * servlet/ segment.
         */
        String BASE_URL = "https://portal.acme.example:443/";
        String SECURITY_RECORD_SERVLET = "servlet/SecurityRecordServlet";
        String GOOGLE_PUSH_TOKEN_SERVLET = "GooglePushTokenServlet";
        String ENERGY_SERVLET = "EnergyServlet";
        String VALIDATE_ACCOUNT_SERVLET = "ValidateAccountServlet";
        String VALIDATE_ACCOUNT_SERVLET_ALT = "ValidateAccountServlet";
        String CAMERA_MAPPER_SERVLET = "OwonCamareMapperServlet";
    }

}
