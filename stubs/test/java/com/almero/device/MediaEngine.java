/*
 * Stand-in for the device's media engine, behind Robolectric's ShadowMediaPlayer: a player opened
 * on a file, by path or by descriptor, gets the duration read from the file itself. AMR-NB files
 * are read frame by frame (20 ms a frame); any other file is one the engine cannot read, and the
 * player refuses it.
 */
package com.almero.device;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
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
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int duration = amrDuration(nameOf(source));
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
    }

    /** The duration in ms of an AMR-NB file (whole frames only), or -1 when the file is not one. */
    public static int amrDuration(String path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path), 65536))) {
            byte[] magic = new byte[AMR_MAGIC.length];
            in.readFully(magic);
            if (!Arrays.equals(magic, AMR_MAGIC)) {
                return -1;
            }
            int frames = 0;
            int header;
            try {
                while ((header = in.read()) >= 0) {
                    in.skipNBytes(AMR_FRAME_BYTES[(header >> 3) & 0x0F]);
                    frames++;
                }
            } catch (EOFException truncatedLastFrame) {
                // the last frame is cut short: only whole frames play
            }
            return frames * 20;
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
