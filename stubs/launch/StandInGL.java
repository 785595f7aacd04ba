package launch;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for a device's OpenGL ES 1.x driver (GL10): every call does nothing and returns 0,
 * false or null, so the game's own renderer and graphics run unchanged with no GPU.
 */
public class StandInGL
{
	public static GL10 Create()
	{
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) ->
		{
			Class<?> type = method.getReturnType();
			return type == boolean.class ? (Object)false : type == int.class ? (Object)0 : type == float.class ? (Object)0f : null;
		});
	}
}
