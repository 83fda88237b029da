// Stand-in for the host's API: component codec (to and from NBT).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class ComponentSerialization {
    private ComponentSerialization() {}
    public static final Codec<Component> CODEC = Codec.nbt(ComponentSerialization::write, ComponentSerialization::read);

    private static Tag write(Component component) {
        MutableComponent c = component instanceof MutableComponent m ? m : Component.literal(component.getString());
        CompoundTag tag = new CompoundTag();
        if (c.getKey() == null) tag.putString("text", c.getText());
        else {
            tag.putString("translate", c.getKey());
            ListTag with = new ListTag();
            for (Object arg : c.getArgs()) {
                if (arg instanceof Component a) { with.add(write(a)); continue; }
                CompoundTag plain = new CompoundTag();
                plain.putString("", String.valueOf(arg));
                with.add(plain);
            }
            if (!with.isEmpty()) tag.put("with", with);
        }
        Style s = c.getStyle();
        if (s.color() != null) tag.putInt("color", s.color());
        ListTag extra = new ListTag();
        for (Component sibling : c.getSiblings()) extra.add(write(sibling));
        if (!extra.isEmpty()) tag.put("extra", extra);
        return tag;
    }

    private static Component read(Tag raw) {
        if (raw.getId() == Tag.TAG_STRING) return Component.literal(raw.getAsString());
        if (!(raw instanceof CompoundTag tag)) throw new IllegalArgumentException("Not a component: " + raw);
        MutableComponent c;
        if (tag.contains("translate", Tag.TAG_STRING)) {
            ListTag with = tag.getList("with", Tag.TAG_COMPOUND);
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                CompoundTag arg = with.getCompound(i);
                args[i] = arg.size() == 1 && arg.contains("", Tag.TAG_STRING) ? arg.getString("") : read(arg);
            }
            c = Component.translatable(tag.getString("translate"), args);
        } else if (tag.contains("text", Tag.TAG_STRING)) c = Component.literal(tag.getString("text"));
        else throw new IllegalArgumentException("Not a component: " + raw);
        c.setStyle(new Style(tag.contains("color", Tag.TAG_ANY_NUMERIC) ? tag.getInt("color") : null));
        for (Tag sibling : tag.getList("extra", Tag.TAG_COMPOUND)) c.append(read(sibling));
        return c;
    }
}
