/*
 * Lets a streamed sound open its data anew each time it needs to read.
 */
package sound;

import java.io.IOException;
import java.io.InputStream;

/**
 * A sound that is streamed from its data rather than loaded whole.
 */
public class StreamSource {

	/** Opens the data of one streamed file when the stream needs it. */
	public interface Opener {
		InputStream open() throws IOException;
	}
}
