// Stand-in for Minecraft's com.mojang.math.Axis: a unit axis giving JOML rotations about itself.
package com.mojang.math;

import org.joml.Quaternionf;

public final class Axis {
    public static final Axis f_252436_ = new Axis(0f, 1f, 0f);
    public static final Axis f_252403_ = new Axis(0f, 0f, 1f);
    private final float x, y, z;

    private Axis(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Quaternionf m_252977_(float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), x, y, z);
    }
}
