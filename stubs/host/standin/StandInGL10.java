/*
 * Stand-in for the GPU: the GL10 that the GL host hands to the renderer. glGenTextures hands out
 * fresh texture ids; every other call does nothing.
 */
package standin;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL10
{
    private static final AtomicInteger nextTextureId = new AtomicInteger(1);

    public static GL10 create()
    {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures"))
                    {
                        int[] textures = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++)
                            textures[(Integer) args[2] + i] = nextTextureId.getAndIncrement();
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class)
                        return 0;
                    if (type == boolean.class)
                        return false;
                    return null;
                });
    }
}
