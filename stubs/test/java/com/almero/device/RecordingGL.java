/*
 * Stand-in for the device's OpenGL ES 1.0 renderer behind GL10: no renderer is rebuilt. Every call
 * made on gl is recorded, in order, with its arguments; calls that answer give 0, false or null.
 */
package com.almero.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class RecordingGL implements InvocationHandler {
    /** One call made on the renderer. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new Object[0] : args;
        }

        /** The floats of a buffer argument, from its position to its limit. */
        public float[] floats(int index) {
            FloatBuffer buffer = ((FloatBuffer) args[index]).duplicate();
            float[] values = new float[buffer.remaining()];
            buffer.get(values);
            return values;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                text.append(i > 0 ? ", " : "").append(args[i] instanceof FloatBuffer
                        ? ((FloatBuffer) args[i]).remaining() + " floats" : String.valueOf(args[i]));
            }
            return text.append(')').toString();
        }
    }

    public final List<Call> calls = new ArrayList<>();
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // hashCode, equals and toString come here too, so they are recorded and gl.equals(gl) is
        // false.
        calls.add(new Call(method.getName(), args));
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        return null;
    }
}
