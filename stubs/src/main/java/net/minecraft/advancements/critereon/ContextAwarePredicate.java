// Stand-in for Minecraft's net.minecraft.advancements.critereon.ContextAwarePredicate: conditions on the player; the stand-in's match anyone.
package net.minecraft.advancements.critereon;

public class ContextAwarePredicate {
    public static final ContextAwarePredicate ANY = new ContextAwarePredicate();
}
