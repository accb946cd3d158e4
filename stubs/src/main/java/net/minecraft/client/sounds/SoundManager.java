// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: plays and stops the client's sounds.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    /** Sounds playing now, and every sound ever started, in order. */
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    /** PlaySoundEvent may swap the sound; a null result is not played. */
    public void play(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance result = event.getSound();
        if (result == null) return;
        playing.add(result);
        played.add(result);
    }

    /** Stops the playing sounds with that id (any when null) in that category (any when null). */
    public void m_120386_(ResourceLocation id, SoundSource source) {
        playing.removeIf(s -> (id == null || id.equals(s.m_7904_())) && (source == null || source == s.getSource()));
    }

    public List<SoundInstance> getPlaying() {
        return playing;
    }

    public List<SoundInstance> getPlayed() {
        return played;
    }
}
