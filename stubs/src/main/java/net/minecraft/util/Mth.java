// Stand-in for Minecraft's net.minecraft.util.Mth: small maths helpers.
package net.minecraft.util;

public class Mth {
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static int m_14167_(float f) { return (int) Math.ceil(f); }

    /** Angle lerp in degrees, turning the shorter way. */
    public static float m_14189_(float t, float a, float b) {
        float d = (b - a) % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return a + t * d;
    }
}
