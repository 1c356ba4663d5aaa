/*
 * Makes a deep copy of an object graph by writing it with Java serialization into an in-memory
 * byte array and reading it back, so every object it reaches must be serializable.
 */
package jp.selnolix.common.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copies objects through serialization.
 */
public class CopyUtil {
	/**
	 * @return an independent copy of the serializable object graph
	 */
	public static Object deepCopy(Object obj) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the stream, so toByteArray below gets every written byte.
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		return in.readObject();
	}
}
