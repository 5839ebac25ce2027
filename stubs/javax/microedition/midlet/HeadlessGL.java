// Stand-in for the device's OpenGL ES 1.x context, which a host without a GL surface does not
// have. It lets GLQueryRenderer and SimpleGLRenderer run from a driver that calls
// onSurfaceCreated, onSurfaceChanged and onDrawFrame itself.
package javax.microedition.midlet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * A GL10/GL11/GL11Ext that accepts every call and draws nothing. Calls return 0, false or null,
 * except glGetString, which answers strings (GL_EXTENSIONS "", so the _16b graphics are used),
 * and glGenTextures(n, int[], offset), which hands out distinct names from 1 up.
 */
public class HeadlessGL
{
	public static GL10 create()
	{
		return (GL10)Proxy.newProxyInstance(HeadlessGL.class.getClassLoader(),
			new Class[] { GL10.class, GL11.class, GL11Ext.class }, new Handler());
	}

	private static class Handler implements InvocationHandler
	{
		private int nextTextureName = 1;

		public Object invoke(Object proxy, Method method, Object[] args)
		{
			String name = method.getName();

			if (method.getDeclaringClass() == Object.class)
			{
				if (name.equals("equals"))
					return Boolean.valueOf(proxy == args[0]);
				if (name.equals("hashCode"))
					return Integer.valueOf(System.identityHashCode(proxy));
				return "HeadlessGL";
			}

			if (name.equals("glGetString"))
			{
				switch (((Integer)args[0]).intValue())
				{
					case GL10.GL_EXTENSIONS: return "";
					case GL10.GL_VERSION: return "OpenGL ES-CM 1.1";
					default: return "HeadlessGL";
				}
			}

			if (name.equals("glGenTextures") && args[1] instanceof int[])
			{
				int n = ((Integer)args[0]).intValue();
				int[] textures = (int[])args[1];
				int offset = ((Integer)args[2]).intValue();
				for (int i = 0; i < n; i++)
					textures[offset + i] = nextTextureName++;
				return null;
			}

			// Every other call is a no-op answering 0, false or null, unlike a real context;
			// glIsEnabled, for one, never reports an earlier glEnable.
			Class type = method.getReturnType();
			if (type == int.class) return Integer.valueOf(0);
			if (type == boolean.class) return Boolean.FALSE;
			return null;
		}
	}
}
