/*
 * Converts lighting colors between Android sRGB color ints, CIE xy chromaticity and a 0–370
 * temperature scale. Chromaticity travels as fixed-point ints scaled by 65536: rgbToXy builds them
 * from a color int, temperatureToXy builds them from a temperature, and colorTemperature turns a
 * scaled pair plus a 0–255 brightness back into the temperature scale. toHueAngle instead takes
 * unscaled chromaticity and returns a 0–100 position on the hue circle. No method keeps state
 * between calls.
 */
package owon.sdk.util;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

public class ColorConverter {

    /**
     * b is a 0–255 brightness mapped to luminance Y from 0 to 100, and a1/a2 act as unscaled
     * chromaticity in X = Y·a1/a2 and Z = Y·(1−a1−a2)/a2, so a2 has to be nonzero.
     */
    public int toHueAngle(int b, double a1, double a2) {
        Log.i("yyyyyyyy", a2 + "");
        double Y = b * 100 / 255.0;
        double X = Y / a2 * a1;
        double Z = Y / a2 * (1 - a1 - a2);
        double xs = X / 100;
        double ys = Y / 100;
        double zs = Z / 100;
        // XYZ-to-linear-sRGB matrix. Channels can fall below 0 or rise above 1 for colors outside
        // sRGB, and the clamp at the argb call cuts them back to 0–1.
        double R = xs * 3.2406 + ys * (-1.5372) + zs * (-0.4986);
        double G = xs * (-0.9689) + ys * 1.8758 + zs * 0.0415;
        double B = xs * 0.0557 + ys * (-0.2040) + zs * 1.0570;
        // sRGB gamma encoding: a linear segment up to 0.0031308 and a 1/2.4 power curve above it,
        // applied to each channel alike.
        if (R > 0.0031308) {
            R = 1.055 * (Math.pow(R, (1 / 2.4))) - 0.055;
        } else {
            R = 12.92 * R;
        }
        if (G > 0.0031308) {
            G = 1.055 * (Math.pow(G, (1 / 2.4))) - 0.055;
        } else {
            G = 12.92 * G;
        }
        if (B > 0.0031308) {
            B = 1.055 * (Math.pow(B, (1 / 2.4))) - 0.055;
        } else {
            B = 12.92 * B;
        }
        // The alpha byte is 1, which colorToHSV ignores, so only the three clamped channels decide
        // the hue.
        int rgb = Color.argb((int) (1),
                (int) (Math.max(0, Math.min(1, R)) * 255), (int) (Math.max(0, Math.min(1, G)) * 255), (int) (Math.max(0, Math.min(1, B)) * 255));
        float[] hsb = new float[3];
        Color.colorToHSV(rgb, hsb);
        // The hue in degrees is negated and shifted into radians between 0 and 2π, which makes
        // progress = 1 − hue/360. Hue 0 gives 100, hue 90 gives 75 and hue 270 gives 25, after the
        // int cast truncates.
        float v = (float) ((Math.toRadians(-hsb[0]) + 2 * Math.PI));
        float progress = (float) (v / (2 * Math.PI));
        Log.e("memeda", "memeda parse " + a1 + " " + a2 + " " + X + " " + Y + " " + Z + " " + R + " " + G + " " + B + " " + rgb + " " + v + " " + progress);
            return (int)(progress*100);
    }

    /**
     * Returns a 1×2 array holding chromaticity x and y as ints scaled by 65536.
     */
    public int[][] rgbToXy(int color) {
        int[][] xy = new int[1][2];
        int rr, gg, bb;
        rr = Color.red(color);
        gg = Color.green(color);
        bb = Color.blue(color);
        Log.e("memedacolor", "memedar=" + rr + " g=" + gg + " b=" + bb);
        double rf, gf, bf;
        double rl, gl, bl;
        //得到三个0-1之间的浮点值
        rf = (double) rr / 255;
        gf = (double) gg / 255;
        bf = (double) bb / 255;
        //sRGB 反伽马校正
        rl = rf > (0.04045) ? Math.pow(((rf + 0.055) / 1.055), 2.4) : rf / 12.92;
        gl = gf > (0.04045) ? Math.pow(((gf + 0.055) / 1.055), 2.4) : gf / 12.92;
        bl = bf > (0.04045) ? Math.pow(((bf + 0.055) / 1.055), 2.4) : bf / 12.92;

        // The ×100 cancels in the ratios x1 and y1 and only changes the logged X, Y, Z.
        rl = rl * 100;
        gl = gl * 100;
        bl = bl * 100;

        double x = rl * 0.4124 + gl * 0.3576 + bl * 0.1805;
        double y = rl * 0.2126 + gl * 0.7152 + bl * 0.0722;
        double z = rl * 0.0193 + gl * 0.1192 + bl * 0.9505;
        // For black all three sums are 0, so the ratios are NaN, and casting NaN to int gives 0,
        // making black return (0, 0). White gives x ≈ 0.3127, stored as about 20493.
        double x1 = x / (x + y + z);
        double y1 = y / (x + y + z);
        Log.e("memedacolor", "memedax=" + x1 + " y=" + y1 + " X=" + x + " Y=" + y + " Z=" + z);
        xy[0][0] = (int) (x1 * 65536);
        xy[0][1] = (int) (y1 * 65536);
        return xy;
    }

    /**
     * rgbToX and rgbToY each run the full conversion, so call rgbToXy once when both values are
     * needed.
     */
    public int rgbToX(int color) {
        int[][] xy = rgbToXy(color);
        return xy[0][0];
    }

    public int rgbToY(int color) {
        int[][] xy = rgbToXy(color);
        return xy[0][1];
    }

    public double lerp(double a, double b, double mix) {
        return a + (b - a) * mix;
    }

    /**
     * Treats a1/a2 as chromaticity scaled by 65536 and b as 0–255 brightness. It finds the pair of
     * neighbouring isotherm lines that the color lies between and interpolates vGuide there. It
     * returns -1 for zero light, 370 when no crossing is found, and otherwise a value clamped to
     * 0–370.
     */
    public int colorTemperature(int b, double a1, double a2) {
        double X, Y, Z;
        double u_prime, v_prime;
        int temperature = 0;
        double vFrom;
        // vGuide has one entry per isotherm, 31 of each, in the same order. The index i found in
        // the loop selects the pair vGuide[i−1] and vGuide[i].
        double[] vGuide = {2.2250738585072014e-308, 1.0e-5, 2.0e-5, 3.0e-5, 4.0e-5, 5.0e-5, 6.0e-5, 7.0e-5, 8.0e-5, 9.0e-5, 1.0e-4, 1.25e-4, 1.5e-4, 1.75e-4, 2.0e-4,
                2.25e-4, 2.5e-4, 2.75e-4, 3.0e-4, 3.25e-4, 3.5e-4, 3.75e-4, 4.0e-4, 4.25e-4, 4.5e-4, 4.75e-4, 5.0e-4, 5.25e-4, 5.5e-4, 5.75e-4, 6.0e-4};
        u_prime = (double) a1 / 65536;
        v_prime = (double) a2 / 65536;
        Y = b * 100 / 255.0;
        // Y scales X and Z by the same factor, so us and vs below depend only on a1 and a2. b
        // matters only for the all-zero test.
        X = Y / v_prime * u_prime;
        Z = Y / v_prime * (1 - u_prime - v_prime);
        ArrayList<Object> list = new ArrayList<Object>();
        // 等色温线：u、v 为线上一点，t 为斜率
        class Isotherm {
            double u;
            double v;
            double t;
        }
        Isotherm m = new Isotherm();
        m.u = 0.18006;
        m.v = 0.26352;
        m.t = -0.24341;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18066;
        m.v = 0.26589;
        m.t = -0.25479;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18133;
        m.v = 0.26846;
        m.t = -0.26876;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18208;
        m.v = 0.27119;
        m.t = -0.28539;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18293;
        m.v = 0.27407;
        m.t = -0.30470;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18388;
        m.v = 0.27709;
        m.t = -0.32675;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18494;
        m.v = 0.28021;
        m.t = -0.35156;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18611;
        m.v = 0.28342;
        m.t = -0.37915;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18740;
        m.v = 0.28668;
        m.t = -0.40955;
        list.add(m);
        m = new Isotherm();
        m.u = 0.18880;
        m.v = 0.28997;
        m.t = -0.44278;
        list.add(m);
        m = new Isotherm();
        m.u = 0.19032;
        m.v = 0.29326;
        m.t = -0.47888;
        list.add(m);
        m = new Isotherm();
        m.u = 0.19462;
        m.v = 0.30141;
        m.t = -0.58204;
        list.add(m);
        m = new Isotherm();
        m.u = 0.19962;
        m.v = 0.30921;
        m.t = -0.70471;
        list.add(m);
        m = new Isotherm();
        m.u = 0.20525;
        m.v = 0.31647;
        m.t = -0.84901;
        list.add(m);
        m = new Isotherm();
        m.u = 0.21142;
        m.v = 0.32312;
        m.t = -1.0182;
        list.add(m);
        m = new Isotherm();
        m.u = 0.21807;
        m.v = 0.32909;
        m.t = -1.2168;
        list.add(m);
        m = new Isotherm();
        m.u = 0.22511;
        m.v = 0.33439;
        m.t = -1.4512;
        list.add(m);
        m = new Isotherm();
        m.u = 0.23247;
        m.v = 0.33904;
        m.t = -1.7298;
        list.add(m);
        m = new Isotherm();
        m.u = 0.24010;
        m.v = 0.34308;
        m.t = -2.0637;
        list.add(m);
        m = new Isotherm();
        m.u = 0.24792;
        m.v = 0.34655;
        m.t = -2.4681;
        list.add(m);
        m = new Isotherm();
        m.u = 0.25591;
        m.v = 0.34951;
        m.t = -2.9641;
        list.add(m);
        m = new Isotherm();
        m.u = 0.26400;
        m.v = 0.35200;
        m.t = -3.5814;
        list.add(m);
        m = new Isotherm();
        m.u = 0.27218;
        m.v = 0.35407;
        m.t = -4.3633;
        list.add(m);
        m = new Isotherm();
        m.u = 0.28039;
        m.v = 0.35577;
        m.t = -5.3762;
        list.add(m);
        m = new Isotherm();
        m.u = 0.28863;
        m.v = 0.35714;
        m.t = -6.7262;
        list.add(m);
        m = new Isotherm();
        m.u = 0.29685;
        m.v = 0.35823;
        m.t = -8.5955;
        list.add(m);
        m = new Isotherm();
        m.u = 0.30505;
        m.v = 0.35907;
        m.t = -11.3240;
        list.add(m);
        m = new Isotherm();
        m.u = 0.31320;
        m.v = 0.35968;
        m.t = -15.6280;
        list.add(m);
        m = new Isotherm();
        m.u = 0.32129;
        m.v = 0.36011;
        m.t = -23.3250;
        list.add(m);
        m = new Isotherm();
        m.u = 0.32931;
        m.v = 0.36038;
        m.t = -40.7700;
        list.add(m);
        m = new Isotherm();
        m.u = 0.33724;
        m.v = 0.36051;
        m.t = -116.4500;
        list.add(m);
        double di = 0, dm;
        int i = 0;
        // b = 0 makes X, Y and Z all zero, which would make us and vs a zero divided by zero.
        if (X < 1e-20 && Y < 1e-20 && Z < 1e-20) {
            return -1;
        }
        // dm first holds this denominator. Inside the loop it is reused as the previous line's
        // offset, and the i > 0 guard keeps the denominator from being compared at i = 0.
        dm = X + 15 * Y + 3 * Z;
        double us = (double) ((4 * X) / dm);
        double vs = (double) ((6 * Y) / dm);
        while (i < 31) {

            // This is the signed offset of (us, vs) from isotherm i, measured along v. The loop
            // stops at the first i whose sign differs from that of line i−1, so the point lies
            // between lines i−1 and i.
            di = vs - ((Isotherm) list.get(i)).v - ((Isotherm) list.get(i)).t * (us - ((Isotherm) list.get(i)).u);
            if (i > 0 && (((di < 0.0) && (dm >= 0.0)) || ((di >= 0.0) && (dm < 0.0)))) {
                break;
            }
            dm = di;
            i++;
        }
        // No sign change occurred across all 31 lines.
        if (i == 31) {
            return 370;
        }
        // Dividing by sqrt(1 + t²) turns each vertical offset into a perpendicular distance from
        // its line.
        di = di / Math.sqrt(1.0 + ((Isotherm) list.get(i)).t * ((Isotherm) list.get(i)).t);
        dm = dm / Math.sqrt(1.0 + ((Isotherm) list.get(i - 1)).t * ((Isotherm) list.get(i - 1)).t);
        // dm/(dm − di) is the fraction of the way from line i−1 to line i. For example, dm = 0.002
        // and di = −0.002 give 0.5, so between vGuide 1.0e-4 and 1.25e-4 the value is 1.125e-4.
        vFrom = lerp(vGuide[i - 1], vGuide[i], dm / (dm - di));
        // This reciprocal and the 1.0 / vFrom below cancel, so temperature is the interpolated
        // value × 1e6, which is 112 in the example above.
        vFrom = (double) 1.0 / vFrom;
        Log.e("ppppppppp" + vFrom, "xxxxxxxxxx" + (int) (1.0 / vFrom * 1e6));
        temperature = (int) (1.0 / vFrom * 1e6);
        // Clamps to 0–370, the same upper bound returned when no crossing is found.
        temperature = temperature > 370 ? 370 : temperature;
        temperature = temperature < 0 ? 0 : temperature;
        return temperature;
    }

    /**
     * A temperature of 0 returns (0, 0) before any division.
     */
    public double[][] temperatureToXy(int temperature) {
        double x = 0, y = 0;
        double[][] xy = new double[1][2];
        double tem;
        if (temperature == 0) {
            xy[0][0] = x;
            xy[0][1] = y;
            return xy;
        }
        // Both operands are ints, so the quotient is truncated before it becomes a double: 370
        // gives 2702, not 2702.7.
        tem = 1000000 / temperature;
        double t2 = Math.pow(tem, 2);
        double t3 = Math.pow(tem, 3);
        // x is a cubic in 1/tem, with one coefficient set up to 7000 and another below 25000. A
        // tem of 25000 or more (temperature 1 to 40) leaves x at 0, so y becomes −0.275.
        if (tem <= 7000) {
            x = (-4.607 * Math.pow(10, 9)) / t3 + (2.9678 * Math.pow(10, 6)) / t2 + (0.09911 * Math.pow(10, 3)) / tem + 0.244063;
        } else if (tem > 7000 && tem < 25000) {
            x = (-2.0064 * Math.pow(10, 9)) / t3 + (1.9018 * Math.pow(10, 6)) / t2 + (0.24748 * Math.pow(10, 3)) / tem + 0.23704;
        }
        // y is a quadratic in x. For example, temperature 250 gives tem 4000, x ≈ 0.3824 and y ≈
        // 0.3838, stored as about 25058 and 25151.
        y = -3 * Math.pow(x, 2) + 2.870 * x - 0.275;
        // The values are truncated to ints but kept in a double array, which temperatureToX and
        // temperatureToY cast back to int.
        xy[0][0] = (int) (x * 65536);
        xy[0][1] = (int) (y * 65536);
        return xy;
    }

    public int temperatureToX(int temperature) {
        double[][] xy = temperatureToXy(temperature);
        return (int) xy[0][0];
    }

    public int temperatureToY(int temperature) {
        double[][] xy = temperatureToXy(temperature);
        return (int) xy[0][1];
    }

}
