/*
 * Loads packaged images, restoring their byte order before decoding. It can also rescale them from
 * a 176x220 reference layout to the actual screen with nearest-neighbour sampling. loadScaled runs
 * loadImage and then scaleImage, which uses resample; failures are printed and give null or the
 * unscaled image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
	/**
	 * Set on first use by loadImage and reused for every resource lookup after that.
	 */
	public static Class resourceClass;

	private static Image scaleImage(Image image, int screenW, int screenH) {
		try {
			// Example: a 240x320 screen gives factors of about 1.36 and 1.45, so a 20x20 image
			// becomes 27x29 after truncation.
			float scaleX = screenW / 176.0F;
			float scaleY = screenH / 220.0F;

			int srcW = image.getWidth();
			int srcH = image.getHeight();

			int[] src = new int[srcW * srcH];
			int[] dst = new int[(int) (srcW * scaleX) * (int) (srcH * scaleY)];

			image.getRGB(src, 0, srcW, 0, 0, srcW, srcH);
			dst = resample(src, dst, srcW, (int) (srcW * scaleX));

			image = Image.createRGBImage(dst, (int) (srcW * scaleX),
					(int) (srcH * scaleY), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public static Image loadScaled(String path, int screenW, int screenH) {
		Image image = null;
		try {
			image = loadImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If loading failed, image is null and scaleImage's getWidth throws inside its own try, so
		// null comes back.
		return scaleImage(image, screenW, screenH);
	}

	private static int[] resample(int[] src, int[] dst, int oldCols, int newCols) {
		int oldRows = src.length / oldCols;
		int newRows = dst.length / newCols;

		for (int col = 0; col < newCols; col++) {
			for (int row = 0; row < newRows; row++) {
				float oldCol = (float) col * (oldCols - 1) / (newCols - 1);
				// Fractions above 0.5 round up and exactly 0.5 rounds down; the first and last
				// columns map onto the source's first and last.
				int nearestCol = oldCol - Math.floor(oldCol) > 0.5 ? (int) Math
						.ceil(oldCol) : (int) Math.floor(oldCol);

				float oldRow = (float) row * (oldRows - 1) / (newRows - 1);
				int nearestRow = oldRow - Math.floor(oldRow) > 0.5 ? (int) Math
						.ceil(oldRow) : (int) Math.floor(oldRow);

				dst[col + (row * newCols)] = src[nearestCol + nearestRow
						* oldCols];
			}
		}
		return dst;
	}

	public static Image loadImage(String path) {
		Image img = null;
		try {
			InputStream is = (resourceClass == null ? (resourceClass = classForName("java.lang.Class"))
					: resourceClass).getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(is);

			// Read to the end: available() and a single read may give only part of the resource.
			byte[] data = ResourceReader.readAll(dis);
			dis.close();

			int swapCount = 0;

			if (data.length < 100) {
				// Example: 150 bytes fall in the second bucket, giving 50 + 150 % 20 = 60 swapped
				// pairs.
				swapCount = 10 + data.length % 10;
			} else if (data.length < 200) {
				swapCount = 50 + data.length % 20;
			} else if (data.length < 300) {
				swapCount = 80 + data.length % 20;
			} else {
				swapCount = 100 + data.length % 50;
			}

			// Stored images have their leading bytes swapped with the trailing ones
			for (int i = 0; i < swapCount; i++) {
				byte temp = data[i];
				data[i] = data[data.length - i - 1];
				data[data.length - i - 1] = temp;
			}

			img = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			// Any failure, including a missing resource, ends here and null is returned.
			System.out.println("Image " + path + " ist nicht verschlüsselt!");
		}

		return img;
	}

	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
