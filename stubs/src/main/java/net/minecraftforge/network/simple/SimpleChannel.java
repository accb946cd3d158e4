// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: indexed messages encoded to bytes and handled on the other side.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version.get();
    }

    /** A connection opens only when the client accepts the server's version and the server the client's. */
    public boolean accepts(String serverVersion, String clientVersion) {
        return clientAccepted.test(serverVersion) && serverAccepted.test(clientVersion);
    }

    public Map<Class<?>, Message<?>> messages() {
        return byClass;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /**
     * Encodes the message for the target player's connection; the client decodes and handles it. The channel is
     * open on that connection only when both sides (the integrated client and server run this same build) accept.
     */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> msg = (Message<M>) byClass.get(message.getClass());
        if (msg == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        if (!accepts(getVersion(), getVersion())) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(msg.index);
        msg.encoder.accept(message, buf);
        ServerPlayer player = target.player();
        player.getServer().getClientLink().packetSent(player, () -> receive(buf, NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Reads the index, decodes the message and runs its handler. */
    @SuppressWarnings("unchecked")
    public void receive(FriendlyByteBuf buf, NetworkDirection direction) {
        // An unknown index leaves msg null and fails on the next line, whereas Forge logs the bad
        // index and drops the packet.
        Message<Object> msg = (Message<Object>) byIndex.get((int) buf.readByte());
        Object message = msg.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction);
        // The handler runs at once on this thread and nothing marks the packet handled, whereas
        // Forge's consumerMainThread queues it on the main thread and calls
        // setPacketHandled(true).
        msg.handler.accept(message, () -> context);
    }

    public record Message<M>(Class<M> type, int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                             Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            Message<M> msg = new Message<>(type, index, direction, encoder, decoder, handler);
            if (channel.byIndex.putIfAbsent(index, msg) != null) throw new IllegalStateException("Duplicate message index " + index);
            channel.byClass.put(type, msg);
        }
    }
}
