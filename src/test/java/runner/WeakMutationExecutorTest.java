/*
 * Tests WeakMutationExecutor by running it in a child JVM on the same classpath, picking a static
 * method of this class through environment variables, and reading the line printed between two
 * ID_RESULT markers.
 */
package runner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WeakMutationExecutorTest {

	public static byte[] bytes() {
		byte[] b = new byte[10000];
		// i % 251 cycles 0 to 250, so b[251] is 0 again.
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (i % 251);
		return b;
	}

	public static Object text() {
		return "not bytes";
	}

	// Runs the program as its users do and returns what it prints between the ID_RESULT lines
	private static String run(String methodName) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), WeakMutationExecutor.class.getName());
		pb.environment().put(WeakMutationExecutor.ID_CLZ_NAME, WeakMutationExecutorTest.class.getName());
		pb.environment().put(WeakMutationExecutor.ID_METHOD_NAME, methodName);
		// Discarding stderr means an unread error pipe cannot fill up and stall the child.
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		List<String> lines = Arrays.asList(new String(p.getInputStream().readAllBytes()).split("\\R"));
		p.waitFor();
		// The value sits right after the first marker and must be followed by a closing marker.
		int i = lines.indexOf(WeakMutationExecutor.ID_RESULT);
		assertEquals(WeakMutationExecutor.ID_RESULT, lines.get(i + 2));
		return lines.get(i + 1);
	}

	@Test
	public void writesReturnedBytesToTempFile() throws Exception {
		assertArrayEquals(bytes(), Files.readAllBytes(Path.of(run("bytes"))));
		// A return value that is not bytes still yields a file, left empty.
		assertEquals(0, Files.size(Path.of(run("text"))));
	}

	@Test
	public void printsExceptionTextWhenMethodMissing() throws Exception {
		// The expected line is the exception's toString, with the method name given as class name
		// plus ".missing()".
		String expected = new NoSuchMethodException(WeakMutationExecutorTest.class.getName() + ".missing()").toString();
		assertEquals(expected, run("missing"));
	}
}
