/*
 * Stand-in for the device's media engine, behind Robolectric's ShadowMediaPlayer: a player opened
 * on a file, by path or by descriptor, gets the duration read from the file itself. AMR-NB files
 * are read frame by frame (20 ms a frame); any other file is one the engine cannot read, and the
 * player refuses it.
 */
package com.almero.device;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public final class MediaEngine {
    private static final byte[] AMR_MAGIC = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    /** Speech bytes after the header byte of an AMR-NB frame, by frame type (0-7 modes, 8 SID). */
    private static final int[] AMR_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private MediaEngine() {
    }

    public static void install() {
        // The offset is ignored, so the whole file is read from byte 0, while MediaPlayer would
        // start at the offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int duration = amrDuration(nameOf(source));
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
    }

    /** The duration in ms of an AMR-NB file (whole frames only), or -1 when the file is not one. */
    public static int amrDuration(String path) {
        try (FileChannel channel = FileChannel.open(Paths.get(path))) {
            MappedByteBuffer data = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            byte[] magic = new byte[AMR_MAGIC.length];
            if (data.limit() < magic.length) {
                return -1;
            }
            data.get(0, magic);
            if (!Arrays.equals(magic, AMR_MAGIC)) {
                return -1;
            }
            long frames = 0;
            for (int at = magic.length, next; at < data.limit(); at = next, frames++) {
                next = at + 1 + AMR_FRAME_BYTES[(data.get(at) >> 3) & 0x0F];
                if (next > data.limit()) {
                    break;
                }
            }
            return (int) (frames * 20);
        } catch (IOException e) {
            return -1;
        }
    }

    private static String pathOf(FileDescriptor fd) {
        try {
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
        } catch (ReflectiveOperationException | IOException e) {
            return fd.toString();
        }
    }

    private static String nameOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
