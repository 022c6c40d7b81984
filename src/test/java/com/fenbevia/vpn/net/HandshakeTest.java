/*
 * Checks HandshakeMessage, a protobuf message with required fields. A full builder round-trips
 * through bytes, and building without the timestamp reports it missing. Parsing cut or altered
 * bytes fails but keeps the fields already read. ProtoBufFactory's timer writes a pending builder
 * to its file. The timer test shares the factory's static builder with the timer, so it sets and
 * reads the builder only while holding ProtoBufFactory.lock.
 */
package com.fenbevia.vpn.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HandshakeTest {

    /**
     * Sets every field, and the tests compare parsed or written results against the message this
     * builds.
     */
    private static HandshakeBuilder full() {
        return HandshakeMessage.newBuilder().setAddress("10.0.0.1").setLabel("vpn")
                .setData(ByteString.copyFromUtf8("data")).setPort(500).setExtra(ByteString.copyFromUtf8("extra")).setTimeout(30)
                .setMode(TcpFlag.SYN).setTimestamp(1234567890123L);
    }

    /**
     * Expects parsing to fail with a message starting with errorStart, and returns the partly read
     * message from the exception; fail() throws, so the return of null is never reached.
     */
    private static HandshakeMessage parseFails(byte[] bytes, String errorStart) {
        try {
            HandshakeMessage.PARSER.parseFrom(bytes);
            fail();
            return null;
        } catch (InvalidProtocolBufferException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(errorStart));
            return (HandshakeMessage) e.getUnfinishedMessage();
        }
    }

    @Test
    public void fullMessageWritesAndParsesBackEqual() throws Exception {
        HandshakeMessage message = full().build();
        Object parsed = HandshakeMessage.PARSER.parseFrom(message.toByteArray());
        assertEquals(message, parsed);
    }

    @Test
    public void buildWithFieldUnsetThrows() {
        try {
            HandshakeMessage.newBuilder().setAddress("10.0.0.1").setLabel("vpn")
                    .setData(ByteString.copyFromUtf8("data")).setPort(500).setExtra(ByteString.copyFromUtf8("extra")).setTimeout(30)
                    .setMode(TcpFlag.SYN).build();
            fail();
        } catch (UninitializedMessageException e) {
            // Only timestamp was left unset, so it is the single missing field reported.
            assertEquals(Collections.singletonList("timestamp"), e.getMissingFields());
        }
    }

    @Test
    public void partialParseKeepsWhatWasRead() {
        byte[] bytes = full().build().toByteArray();
        // Cut inside the timestamp, the last field.
        HandshakeMessage partial = parseFails(Arrays.copyOf(bytes, bytes.length - 3),
                "While parsing a protocol message, the input ended unexpectedly");
        // Dropping the last three bytes ends inside the timestamp, so mode, port and timeout had
        // already been read.
        assertTrue(partial.hasMode());
        assertEquals(500, partial.getPort());
        assertEquals(30, partial.getTimeout());
    }

    @Test
    public void unknownModeNumberStaysUnknownField7() {
        byte[] bytes = full().build().toByteArray();
        // Finds the mode field's bytes; the byte after the match start is its value, here replaced
        // by 9, which the parse then rejects as a mode.
        int mode = indexOf(bytes, new byte[] {56, 2, 64});
        bytes[mode + 1] = 9;
        HandshakeMessage partial = parseFails(bytes, "Message missing required fields: mode");
        assertFalse(partial.hasMode());
        // Protobuf keeps the unrecognised enum value as unknown field 7 instead of dropping it.
        // Writing the message puts unknown fields after the known ones, so the two bytes for field
        // 7 come last.
        assertEquals("7: 9\n", partial.getUnknownFields().toString());
        byte[] written = partial.toByteArray();
        assertArrayEquals(new byte[] {56, 9},
                Arrays.copyOfRange(written, written.length - 2, written.length));
    }

    @Test
    public void timerFlushesPendingBuilderToFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                ProtoBufFactory.FILE_NAME);
        synchronized (ProtoBufFactory.lock) {
            ProtoBufFactory.builder = full();
        }
        // Allows three timer periods, polling every 50 ms, until the timer has cleared the pending
        // builder.
        long deadline = System.currentTimeMillis() + 3 * ProtoBufFactory.PERIOD_MS;
        while (pending() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(pending());
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(full().build(), HandshakeMessage.PARSER.parseDelimitedFrom(in));
            // The file holds exactly one length-delimited message, and a second read returns null
            // at end of stream.
            assertNull(HandshakeMessage.PARSER.parseDelimitedFrom(in));
        }
    }

    /**
     * Reads the shared builder under ProtoBufFactory.lock, as the write of it above does.
     */
    private static boolean pending() {
        synchronized (ProtoBufFactory.lock) {
            return ProtoBufFactory.builder != null;
        }
    }

    /**
     * Returns the first offset where part occurs, trying each start from 0; if the pattern is
     * absent the test fails with an AssertionError.
     */
    private static int indexOf(byte[] bytes, byte[] part) {
        for (int at = 0; at + part.length <= bytes.length; at++) {
            if (Arrays.equals(part, Arrays.copyOfRange(bytes, at, at + part.length))) {
                return at;
            }
        }
        throw new AssertionError();
    }
}
