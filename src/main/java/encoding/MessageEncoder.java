/*
 * Finds a message's public ProtoField getters by reflection, sorts them by tag, and calls each
 * one. Every non-null result, or each element of a List, goes to writeField. writeField writes a
 * key varint followed by either a value varint or a length and the bytes. A nested message is
 * first encoded recursively into a byte array, so its length is known before it is written.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import proto.ProtoEnum;
import proto.ProtoField;

/**
 * Encodes a message in protobuf wire format: each getter marked with ProtoField is one field, in
 * tag order. Numbers, booleans and ProtoEnums are varints; strings, byte arrays and nested messages
 * are length-delimited; a List repeats its field; null values are left out.
 */
public final class MessageEncoder {
    private MessageEncoder() {
    }

    public static byte[] encode(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Method> fields = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so an annotated
        // non-public getter is skipped.
        for (Method method : message.getClass().getMethods()) {
            if (method.isAnnotationPresent(ProtoField.class)) fields.add(method);
        }
        // getMethods has no fixed order, so sorting by tag makes the field order repeatable.
        fields.sort(Comparator.comparingInt(m -> m.getAnnotation(ProtoField.class).tag()));
        for (Method method : fields) {
            int tag = method.getAnnotation(ProtoField.class).tag();
            Object value;
            try {
                value = method.invoke(message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read field " + tag, e);
            }
            if (value instanceof List) {
                // Each element becomes its own field under the same tag, and an empty list writes
                // nothing.
                for (Object item : (List<?>) value) writeField(out, tag, item);
            } else if (value != null) {
                writeField(out, tag, value);
            }
        }
        return out.toByteArray();
    }

    private static void writeField(ByteArrayOutputStream out, int tag, Object value) {
        if (value instanceof ProtoEnum || value instanceof Number || value instanceof Boolean) {
            // Key for wire type 0: tag 3 gives 3 << 3 = 24.
            writeVarint(out, (long) tag << 3);
            // For example, true becomes 1, and a negative int widens to a negative long that takes
            // ten varint bytes.
            long number = value instanceof ProtoEnum ? ((ProtoEnum) value).getNumber()
                    : value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).longValue();
            writeVarint(out, number);
        } else {
            byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8)
                    : value instanceof byte[] ? (byte[]) value : encode(value);
            // Key for wire type 2, so tag 3 gives 26, followed by the byte length and the bytes
            // themselves.
            writeVarint(out, (long) tag << 3 | 2);
            writeVarint(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        }
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        // Writes 7 bits at a time, lowest first, setting the high bit on every byte except the
        // last. For example, 300 becomes 0xAC 0x02.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            // The unsigned shift lets negative values reach zero after at most ten bytes instead
            // of looping forever.
            value >>>= 7;
        }
        out.write((int) value);
    }
}
