/*
 * Runs a public static no-argument method named by the environment variables keyed ID_CLZ_NAME and
 * ID_METHOD_NAME, then writes any byte[] it returns to a new temp file. The file's absolute path,
 * or the exception text on failure, is printed on stdout between ID_RESULT markers.
 */
package runner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Map;

public class WeakMutationExecutor {

	public static final String ID_CLZ_NAME = "mujava.original.class";
	public static final String ID_METHOD_NAME = "mujava.original.method";
	public static final String ID_RESULT = "mujava.original.result";
	
	public static void main(String args[]) {
			Map<String, String> env = System.getenv();
			String className = env.get(ID_CLZ_NAME);
			String methodName = env.get(ID_METHOD_NAME);
			Class[] paramTypes = null;
			ClassLoader loader = ClassLoader.getSystemClassLoader();
			try {
				Class<?> clazz = loader.loadClass(className);
				Method m = clazz.getMethod(methodName, paramTypes);
				m.setAccessible(true);
				// A null target only works for static methods; an instance method makes invoke
				// throw, which the catch below reports.
				Object o = m.invoke(null, null);
				byte[] b = new byte[0];
				// Any non-byte[] result, including null, leaves an empty temp file.
				if(o != null && o instanceof byte[])
					b = (byte[]) o;
				File output = File.createTempFile(String.valueOf(System.currentTimeMillis()), null);
				FileOutputStream os = new FileOutputStream(output);
				int len = b.length;
				int copied =0;
				while (copied<len) {
					// Writes in chunks of at most 4096 bytes, so 10000 bytes go out as 4096, 4096
					// and 1808.
					int toWrite = len - copied > 4096 ? 4096 : len - copied;
					os.write(b, copied, toWrite);
					copied+=toWrite;
				}
				os.flush();
				os.close();
				os = null;
				setResult(output.getAbsolutePath());
			} catch(Exception e) {
				System.err.println(className+":"+methodName);
				e.printStackTrace();
				setResult(e.toString());
			}
	}
	
	// Prints the result on stdout, enclosed between two ID_RESULT marker lines
	private static void setResult(String result) {
		// The leading blank line starts the first marker on its own line even if earlier output
		// ended mid-line.
		System.out.println();
		System.out.println(ID_RESULT);
		System.out.println(result);
		System.out.println(ID_RESULT);
	}
}
