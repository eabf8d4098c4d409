/*
 * Recolors Swing colors and images by shifting their hue and scaling their saturation and
 * brightness by the HSB difference between a chosen base color and the fixed framFamBaseColor. A
 * lazily created shared instance holds the shift factors; applyColors recomputes them from
 * baseColor, bumps a revision counter, refreshes the registered color resources and repaints every
 * frame. The wrapper color, icon and image classes each remember the revision they last used and
 * redo their transform only when it differs. Colors register through weak references, so discarded
 * ones drop out of the list on the next refresh.
 */
package com.zalralix.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.ColorUIResource;

/**
 * Converts colors and icons based on the specified <code>baseColor</code>.
 * <p>
 * Colors are shifted in hue, saturation and brightness by the difference
 * between <code>baseColor</code> and <code>framFamBaseColor</code>.
 * 
 */
public final class DynamicColors {
	/**
	 * Incremented by every applyColors call, and wrappers compare their own revision to it;
	 * instance() applies colors at once, so 0 is seen only during construction.
	 */
	private int revision = 0;
	/**
	 * transform adds the hue offset and multiplies by the saturation and brightness factors;
	 * applyColors sets all three.
	 */
	private float deltaHue = 0.0f;
	private float satChange = 0.0f;
	private float briteChange = 0.0f;

	public final Color frogBaseColor = new Color(0xDD, 0xE6, 0xCE);
	
	public final Color framFamBaseColor = new Color(0xDF, 0xE7, 0xF0);

	/**
	 * Starts equal to framFamBaseColor, so the first applyColors yields no shift.
	 */
	private Color baseColor = new Color(framFamBaseColor.getRGB());

	private static DynamicColors theInstance;

	/**
	 * Creates the single instance on first call and applies colors once, so revision is at least 1
	 * afterwards.
	 */
	public static DynamicColors instance() {
		if (theInstance == null) {
			theInstance = new DynamicColors();
			theInstance.applyColors();
		}
		return theInstance;
	}

	/**
	 * Set the base color from which all colors and icons will be generated
	 * from.
	 * 
	 * @param baseColor
	 *            the new base color.
	 */
	public void setBaseColor(final Color baseColor) {
		MDebugUtils.rt_assert(baseColor != null);
		// Reapplies only when the color changes, except that frogBaseColor always reapplies and
		// repaints, even if it is already set.
		if (!this.baseColor.equals(baseColor) || baseColor.equals(frogBaseColor) /* hack */) {
			this.baseColor = baseColor;
			applyColors();
			repaintAll();
		}
	
	}

	/**
	 * @return always <code>false</code>.
	 */
	public boolean isBaseColorSetToFrogBaseColor() {
		return false;
	}

	public void setBaseColorFromAppletParameter(Applet app) {
		if(app != null) {
			try {
				// A missing parameter leaves the base color unchanged, and if hex2ColorIf throws
				// NumberFormatException the value is skipped.
				String colorString = app.getParameter("backgroundColor");
				if(colorString != null) {
					setBaseColor(MJImageUtil.hex2ColorIf(colorString));
				}
			}
			catch(NumberFormatException e) {
				// Ignore color and go on
			}
		}
	}

	/**
	 * Splits packed ARGB into channels: 0x80FF0000 gives r=255, g=0, b=0, alpha=0x80, and the
	 * alpha passes through unchanged.
	 */
	public int transform(final int rgb) {
		return transform(
				(rgb >> 16) & 0xff, 
				(rgb >> 8) & 0xff, 
				(rgb) & 0xff, 
				(rgb >> 24) & 0xff);
	}
	
	/**
	 * Scratch buffer for transform, overwritten on every call instead of allocating one per pixel.
	 */
	float[] hsbBuf = new float[3];

	public final int transform(final int r, int g, int b, int alpha) {
		/**
		 * Optimized for speed, since BufferedImage needs to transform all the
		 * pixels...
		 */
		Color.RGBtoHSB(r, g, b, hsbBuf);
		
		// Hue is not clamped: Color.HSBtoRGB uses only its fractional part, so values past 1 or
		// below 0 wrap around the color wheel.
		hsbBuf[0] += deltaHue;
        // Saturation and brightness are scaled and then clamped to [0,1], so a factor of 2 turns
        // brightness 0.7 into 1.0.
        hsbBuf[1] = Math.min(1.0f, Math.max(0.0f, hsbBuf[1] * satChange));
        hsbBuf[2] = Math.min(1.0f, Math.max(0.0f, hsbBuf[2] * briteChange));
        
		// HSBtoRGB returns an opaque alpha, so it is masked off and the input alpha is put back.
		return alpha << 24 | (0x00ffffff & Color.HSBtoRGB(hsbBuf[0], hsbBuf[1], hsbBuf[2]));
	}

	public void repaintAll() {
		final Frame[] frames = Frame.getFrames();
		for (int idx = 0; idx < frames.length; idx++) {
			frames[idx].repaint();
		}
	}
	public ColorUIResource createColorUIResource(int r, int g, int b, int a) {
		return new DynamicColorUIResource(r,g,b,a); 
	}
	public ColorUIResource createColorUIResource(int r, int g, int b) {
		return new DynamicColorUIResource(r,g,b, 0xff); 
	}
	
	/**
	 * Holds the registrations as weak references so that they do not keep the resources alive;
	 * updateDynamicColors prunes cleared entries.
	 */
	final private ArrayList<WeakReference<DynamicColorUIResource>> dynamicColors = new ArrayList<WeakReference<DynamicColorUIResource>>();

	private void updateDynamicColors() {
	int sz = this.dynamicColors.size();
	int i = 0;
	// Removing at i shifts the next entry into slot i, so i advances only when an entry is kept.
	while (i < sz) {
		WeakReference<DynamicColorUIResource> r = this.dynamicColors.get(i);

		if(r == null) {
			this.dynamicColors.remove(i);
			sz = this.dynamicColors.size();
			continue;
		}				
		ColorUIResource c = r.get();
		if(c == null) {
			this.dynamicColors.remove(i);
			sz = this.dynamicColors.size();
			continue;
		}
		// getRGB() refreshes the cached transformed color
		c.getRGB();
		i++;
	}
}
	/**
	 * The superclass keeps the untransformed components, which serve equals, hashCode and
	 * recoloring, while c holds the transformed color. Only getRGB checks the revision, so the
	 * other accessors return c as last refreshed, and updateDynamicColors keeps that current.
	 */
	protected class DynamicColorUIResource extends ColorUIResource {
		final int alpha;
		int myRevision;
		Color c;

		
		public DynamicColorUIResource(int r, int g, int b, int alpha) {
			super(r, g, b);
			this.alpha = alpha;
			// myRevision stays 0 here, so the first getRGB recomputes c once more, with the same
			// result while revision is unchanged.
			c = new Color(transform(r, g, b, alpha), true);		
			dynamicColors.add(new WeakReference<DynamicColors.DynamicColorUIResource>(DynamicColorUIResource.this));
		}
		@Override
		public Color brighter() {
			return c.brighter();
		}
		@Override
		public PaintContext createContext(ColorModel cm, Rectangle r, Rectangle2D r2d, AffineTransform xform,
				RenderingHints hints) {
			return c.createContext(cm, r, r2d, xform, hints);
		}
		@Override
		public Color darker() {
			return c.darker();
		}
		@Override
		public boolean equals(Object arg0) {
			return super.equals(arg0);
		}
		@Override
		public int getAlpha() {
			return c.getAlpha();
		}
		@Override
		public int getBlue() {
			return c.getBlue();
		}
		@Override
		public float[] getColorComponents(ColorSpace cspace, float[] compArray) {
			return c.getColorComponents(cspace, compArray);
		}
		@Override
		public float[] getColorComponents(float[] compArray) {
			return c.getColorComponents(compArray);
		}
		@Override
		public ColorSpace getColorSpace() {
			return c.getColorSpace();
		}
		@Override
		public float[] getComponents(ColorSpace cspace, float[] compArray) {
			return c.getComponents(cspace, compArray);
		}
		@Override
		public float[] getComponents(float[] compArray) {
			return c.getComponents(compArray);
		}
		@Override
		public int getGreen() {
			return c.getGreen();
		}
		@Override
		public int getRed() {
			return c.getRed();
		}
		@Override
		public int getRGB() {			
			if((this.myRevision != revision)) {
				// super.getRGB() is opaque, so its alpha is replaced with the stored one before
				// transforming.
				this.c = new Color(transform(alpha << 24 | (super.getRGB() & 0x00ffffff)),true);
				this.myRevision = revision;				
			}
			return this.c.getRGB();
		}
		@Override
		public float[] getRGBColorComponents(float[] compArray) {
			return c.getRGBColorComponents(compArray);
		}
		@Override
		public float[] getRGBComponents(float[] compArray) {			
			return c.getRGBComponents(compArray);
		}
		@Override
		public int getTransparency() {
			return c.getTransparency();
		}
		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}
	public ImageIcon createIcon(ImageIcon original) {
		return new DynamicImageIcon(original);
	}

	/**
	 * Only used internally
	 */
	protected class DynamicImageIcon extends ImageIcon {

		final ImageIcon original;
		/**
		 * update checks revision == 0 first, and after that -1 never matches revision, so the
		 * first update with colors applied always transforms.
		 */
		int myRevision = -1;

		public DynamicImageIcon(ImageIcon original) {
			this.original = original;
			update();
		}

		protected void update() {
			// Until colors are applied, the original image is shown as is.
			if (revision == 0) {
				myRevision = 0;
				setImage(original.getImage());
				return;
			}
			if (myRevision == revision) {
				return;
			}
			myRevision = revision;

			final Image src = original.getImage();

			// the observer signals once the image dimensions are known
			final MImageObserver observer = new MImageObserver(this);
			// getWidth and getHeight return -1 while the image is still loading; the observer
			// reports the dimensions later.
			int width = src.getWidth(observer);
			int height = src.getHeight(observer);
			
			if(width == -1 || height == -1) {
				// Blocks until the observer calls imageIsLoaded, either with both dimensions known
				// or on error or abort; if the size is still unknown, the untransformed source is
				// shown.
				waitForImageToBeLoaded();
				width = src.getWidth(observer);
				height = src.getHeight(observer);
				if(width == -1 || height == -1) {
					setImage(src);
					return;
				}
			}	
			
		
			// Create an image that does not have an index color model to
			// make it compatible with image transformators that demand so
			final BufferedImage copy = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);

			// copy original
			copy.getGraphics().drawImage(src, 0, 0, null);

			// Replace colors 'in place' in the copied picture
			final DataBuffer buffer = copy.getRaster().getDataBuffer();
			// The cast holds because TYPE_INT_ARGB images are backed by an int buffer with one
			// packed ARGB pixel per element.
			DataBufferInt intBuffer = (DataBufferInt) buffer;

			final int[] data = intBuffer.getData();
			for (int i = 0; i < data.length; i++) {
				data[i] = transform(data[i]);
			}

			// display the recolored image
			setImage(copy);
		}

		@Override
		public void paintIcon(final Component c, final Graphics g, final int x,
				final int y) {
			// Refreshes the image before each paint, so a base color change shows on the next
			// repaint.
			update();
			super.paintIcon(c, g, x, y);

		}
		/**
		 * The flag is never reset once set, so later waits return at once.
		 */
		private boolean isImageLoaded = false;
		public synchronized void waitForImageToBeLoaded(){
			while(!isImageLoaded){
				try {
					wait();
				} catch(InterruptedException e) {
				}
			}
		}
		public synchronized void imageIsLoaded(){
	    	isImageLoaded = true;
	    	notifyAll();
	    }
	}
	
	/**
	 * Wakes the icon that waits in waitForImageToBeLoaded, and returns true in every case, which
	 * keeps the image pipeline sending updates.
	 */
	private static class MImageObserver implements ImageObserver {

		private DynamicImageIcon icon;
		
		MImageObserver(DynamicImageIcon icon){
			this.icon = icon;
		}
		@Override
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			// On a load error or abort it switches to the system look and feel, ignores any
			// failure in doing so, and still signals so that the waiting icon is released.
			if((infoflags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
				try
			    {		        
		          UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
			    }
			         catch (ClassNotFoundException e) {	}
			         catch (InstantiationException e) {	}
			         catch (IllegalAccessException e) {	}
			         catch (UnsupportedLookAndFeelException e) {	} 			      	
				icon.imageIsLoaded();
				return true;
			} else if((infoflags & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) == (ImageObserver.WIDTH | ImageObserver.HEIGHT)) {
				// Signals only when the width and height bits arrive in the same call.
				icon.imageIsLoaded();
				return true;
			} 
			return true;
		}
    }

	public DynamicImage createImage(Image original) {
		return new DynamicImage(original);
	}
	
	/**
	 * A recolored copy sized from its original, so the original's width and height must be known
	 * and positive at construction. Dimension and graphics queries refresh the copy first but
	 * answer from the original.
	 */
	protected class DynamicImage extends BufferedImage {

		Image original;
		int myRevision = -1;
		
		public DynamicImage(Image original) {
			super(original.getWidth(null),original.getHeight(null),BufferedImage.TYPE_INT_ARGB);
			this.original = original;
			updateImage();
		}

		protected void updateImage() {
			if (myRevision == revision) {
				return;
			}
			myRevision = revision;
			
			// Draws the original into this image's own int raster, which the loop then transforms
			// in place.
			createGraphics().drawImage(original,0,0,null);
			
			final DataBufferInt intBuffer = (DataBufferInt) getRaster().getDataBuffer();
			final int[] data = intBuffer.getData();
			for (int i = 0; i < data.length; i++) {
				data[i] = transform(data[i]);
			}

			// Force repaint
			repaintAll();
		}		
		
		@Override
		public void flush() {
			original.flush();
		}

		@Override
		public Graphics getGraphics() {
			updateImage();
			return original.getGraphics();
		}

		@Override
		public int getHeight(ImageObserver observer) {
			updateImage();
			return original.getHeight(observer);
		}

		@Override
		public Object getProperty(String name, ImageObserver observer) {
			return original.getProperty(name, observer);
		}

		@Override
		public Image getScaledInstance(int width, int height, int hints) {
			throw new IllegalArgumentException("Not implemented");
		}

		@Override
		public ImageProducer getSource() {
			return original.getSource();
		}

		@Override
		public int getWidth(ImageObserver observer) {
			updateImage();
			return original.getWidth(observer);
		}
	}
	
	/*
	 * Set up fast approximative pixel transformations based on a particular
	 * transform base color
	 */
	private void applyColors() {
		// Example: with baseColor equal to framFamBaseColor, the hue shift is 0 and both factors
		// are 1, so transform returns colors almost unchanged. The divisors come from
		// framFamBaseColor, which is neither gray nor black, so both are nonzero.
		final float[] hsbBase = Color.RGBtoHSB(this.framFamBaseColor.getRed(),
				this.framFamBaseColor.getGreen(), this.framFamBaseColor
						.getBlue(), null);

		final float[] hsbTransform = Color.RGBtoHSB(this.baseColor.getRed(),
				this.baseColor.getGreen(), this.baseColor.getBlue(), null);

		this.deltaHue = hsbTransform[0] - hsbBase[0];
		this.satChange = hsbTransform[1] / hsbBase[1];
		this.briteChange = hsbTransform[2] / hsbBase[2];
		// Bumping revision before the refresh makes every registered color and every later-painted
		// icon or image see a mismatch and recompute.
		this.revision++;
		updateDynamicColors();
		repaintAll();
	}
	
	
}
