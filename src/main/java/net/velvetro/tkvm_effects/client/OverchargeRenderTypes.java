/*
 * Holds two static RenderType constants built when the class loads, through the superclass
 * factory. Both use the same vertex format, quad mode, buffer size of 8192 and state chain. They
 * differ only in the value passed to m_110687_: f_110115_ for RING_GLOW and f_110114_ for COIL.
 */
package net.velvetro.tkvm_effects.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Overcharge VFX render types; extends RenderType to reach the protected
 *  render state shards. */
@OnlyIn(Dist.CLIENT)
public final class OverchargeRenderTypes extends RenderType {

    /** Additive-glow ring quads. */
    public static final RenderType RING_GLOW = RenderType.m_173215_(
            "tkvm_overcharge_ring_glow",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 8192, false, false,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    /** Coil quads; same pipeline as RING_GLOW with a different write mask. */
    public static final RenderType COIL = RenderType.m_173215_(
            "tkvm_overcharge_coil",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 8192, false, false,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(false));

    /**
     * Exists only to forward to the superclass constructor, which a subclass needs in order to
     * compile. It is private and never called here, so the class is used only for its static
     * fields.
     */
    private OverchargeRenderTypes(String name, VertexFormat format,
                                  VertexFormat.Mode mode, int bufferSize,
                                  boolean affectsCrumbling, boolean sortOnUpload,
                                  Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                setupState, clearState);
    }
}
