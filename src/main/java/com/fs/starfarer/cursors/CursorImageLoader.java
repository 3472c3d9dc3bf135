package com.fs.starfarer.cursors;

import com.fs.starfarer.loading.LoadingUtils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Class for loading and preprocessing images for cursors.
 */
public class CursorImageLoader
{

	/**
	 * Loads the specified cursor image at 32x32
	 *
	 * @param cursorName the path of the cursor's image
	 * @return buffer containing the cursor's image as preprocessed ARGB pixels
	 */
	public static IntBuffer loadCursor(String cursorName) throws IOException
	{
		return loadCursorImage(cursorName, 32, 32);
	}

	/**
	 * Width and height also set the buffer length (width * height ints). They must match the size
	 * later given to the native Cursor: 32 or 64.
	 */
	public static IntBuffer loadCursorImage(String cursorName, int width, int height) throws IOException
	{
		Image cursorImage = loadAwtImage(cursorName);
		int[] pixels = grabPixels(cursorImage, width, height);
		pixels = flipAndThresholdAlpha(pixels, width, height);
		return toIntBuffer(pixels);
	}

	private static IntBuffer toIntBuffer(int[] pixels)
	{
		// Direct buffer in native byte order for the LWJGL call. flip leaves position 0 and limit
		// equal to the pixel count.
		IntBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
		buffer.put(pixels).flip();
		return buffer;
	}

	private static Image loadAwtImage(String fileName) throws IOException
	{
		byte[] imageBytes = readImageBytes(fileName);
		Image image = null;
		image = Toolkit.getDefaultToolkit().createImage(imageBytes, 0, imageBytes.length);
		return image;
	}

	private static byte[] readImageBytes(String fileName) throws IOException
	{
		InputStream imgStream = null;
		imgStream = LoadingUtils.openStream(fileName);
		return readAllBytes(imgStream);
	}

	private static byte[] readAllBytes(InputStream stream) throws IOException
	{
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bytesRead = 0;
		byte[] readBuffer = new byte[1024];
		while ((bytesRead = stream.read(readBuffer)) != -1)
		{
			byteBuffer.write(readBuffer, 0, bytesRead);
		}
		byte[] bytes = byteBuffer.toByteArray();
		return bytes;
	}

	private static int[] grabPixels(Image image, int width, int height)
	{
		if (image == null)
		{
			// A missing image fails here instead of producing an empty cursor.
			throw new RuntimeException("problem loading image (most likely cursor)");
		}
		if (image == null)
		{
			System.out.println("ow");
		}
		// pixel data of the whole image
		int[] data = new int[width * height];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, data, 0, width);
		try
		{
			pg.grabPixels();
		} catch (Exception e)
		{
			System.out.println("Pixel Grabbing interrupted!");
			// The null passes through flipAndThresholdAlpha unchanged.
			return null;
		}
		return data;
	}

	private static int[] flipAndThresholdAlpha(int[] data, int width, int height)
	{
		// flip the pixels in scanline order from top-left to bottom-left order
		// also, threshold the alpha pixels
		int[] pixels = null;
		if (data != null)
		{
			pixels = new int[width * height];
			for(int i = 0; i < height; i++)
			{
				for(int j = 0; j < width; j++)
				{
					int value = data[(i * width) + j];
					// The unsigned shift keeps alpha in 0..255 rather than going negative for
					// opaque pixels.
					int alpha = ((value&0xff000000) >>> 24);
					// Alpha becomes all or nothing. For example, alpha 149 gives 0x00000000, and
					// 0xC8FF0000 (alpha 200) gives 0xFFFF0000 with its colour kept.
					if(alpha < 150)
					{
						// Source row i lands in row height-1-i. With height 32, row 0 becomes row
						// 31.
						pixels[((height - i - 1) * width) + j] = 0x00000000; // set alpha to be 0
					}
					else
					{
						pixels[((height - i - 1) * width) + j] = value | 0xff000000; // make sure alpha is always on
					}
				}
			}
		}
		return pixels;
	}
}
