/*
 * Fills a shape with a tiled image texture and lets that texture survive Java serialization.
 * Twenty-four preset TexturePaint constants are built when the class loads, each from a GIF
 * resource with the shared 58 by 42 anchor. paint tiles the current paint's image into an
 * offscreen ARGB buffer the size of the shape's bounds, then draws that buffer through a clip of
 * the shape. Because the paint field is transient, writeObject and readObject carry its anchor
 * rectangle and image by hand, and equals compares those same two parts.
 */
package com.fr.base.background;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.core.serializable.ShapeSerializable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

public class TextureBackground extends AbstractBackground {

	/**
	 * Shared anchor for every preset: paint draws each tile at this 58 by 42 size, scaling the
	 * image to fit whatever its own pixel size is.
	 */
	private static final Rectangle2D embededImageRect = new Rectangle2D.Double(0, 0, 58, 42);

	/**
	 * Reads the image resource through BaseUtils and converts it to a BufferedImage, the type the
	 * TexturePaint constructor takes.
	 */
	private static BufferedImage createBufferedImage(String fileName) {

		return GraphHelper.createBufferedImageFromImage(BaseUtils
				.readImage(fileName));
	}

	/**
	 * The presets are created during class initialization, so the first use of this class reads
	 * all of the image resources.
	 */
	public static final TexturePaint NewsprintTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Newsprint.gif"),
			embededImageRect);

	public static final TexturePaint RecycledPaperTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/RecycledPaper.gif"),
			embededImageRect);

	public static final TexturePaint ParchmentTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Parchment.gif"),
			embededImageRect);

	public static final TexturePaint StationeryTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Stationery.gif"),
			embededImageRect);

	public static final TexturePaint GreenMarbleTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/GreenMarble.gif"),
			embededImageRect);

	public static final TexturePaint WhiteMarbleTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/WhiteMarble.gif"),
			embededImageRect);

	public static final TexturePaint BrownMarbleTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/BrownMarble.gif"),
			embededImageRect);

	public static final TexturePaint GraniteTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Granite.gif"),
			embededImageRect);

	public static final TexturePaint BlueTissuePaperTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/BlueTissuePaper.gif"),
			embededImageRect);

	public static final TexturePaint PinkTissuePaperTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/PinkTissuePaper.gif"),
			embededImageRect);

	public static final TexturePaint PurpleMeshTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/PurpleMesh.gif"),
			embededImageRect);

	public static final TexturePaint BouquetTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Bouquet.gif"),
			embededImageRect);

	public static final TexturePaint PapyrusTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Papyrus.gif"),
			embededImageRect);

	public static final TexturePaint CanvasTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Canvas.gif"),
			embededImageRect);

	public static final TexturePaint DenimTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Denim.gif"),
			embededImageRect);

	public static final TexturePaint WovenMatTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/WovenMat.gif"),
			embededImageRect);

	public static final TexturePaint WaterDropletsTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/WaterDroplets.gif"),
			embededImageRect);

	public static final TexturePaint PaperBagTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/PaperBag.gif"),
			embededImageRect);

	public static final TexturePaint FishFossilTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/FishFossil.gif"),
			embededImageRect);

	public static final TexturePaint SandTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Sand.gif"),
			embededImageRect);

	public static final TexturePaint CorkTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Cork.gif"),
			embededImageRect);

	public static final TexturePaint WalnutTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Walnut.gif"),
			embededImageRect);

	public static final TexturePaint OakTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Oak.gif"),
			embededImageRect);

	public static final TexturePaint MediumWoodTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/MediumWood.gif"),
			embededImageRect);

	/**
	 * Transient because TexturePaint is not Serializable; writeObject and readObject store its
	 * parts instead. A null paint makes paint draw nothing.
	 */
	private transient TexturePaint texturePaint = null;

	/**
	 * Constructor
	 *
	 */
	public TextureBackground() {
		// Starts with no texture, so painting does nothing until setTexturePaint is called.
		this(null);
	}

	/**
	 * Constructor
	 * @param texturePaint
	 */
	public TextureBackground(TexturePaint texturePaint) {
		this.setTexturePaint(texturePaint);
	}

	public void paint(Graphics g, Shape shape) {
		Graphics2D g2d = (Graphics2D) g;

		if (this.getTexturePaint() == null) {
			return;
		}
		Rectangle2D bounds2D = shape.getBounds2D();
		// The buffer size is the bounds truncated to ints, e.g. bounds of 100.7 by 50.2 give a 100
		// by 50 buffer.
		BufferedImage buffer = GraphHelper.createBufferedImage(
				(int) bounds2D.getWidth(), (int) bounds2D.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D bufferG2d = buffer.createGraphics();

		BufferedImage image = this.getTexturePaint().getImage();
		Rectangle2D anchorRect = this.getTexturePaint().getAnchorRect();
		int tileWidth = (int) anchorRect.getWidth();
		int tileHeight = (int) anchorRect.getHeight();

		// Tiles start at the buffer's top-left corner and step by the tile size. With 100 by 50
		// bounds and a 58 by 42 tile, columns at 0 and 58 and rows at 0 and 42 give four draws,
		// and the buffer edge cuts off the overflow. A zero-sized anchor skips drawing and leaves
		// a transparent buffer.
		if (tileWidth > 0 && tileHeight > 0) {
			for (int i=0; i<bounds2D.getHeight(); i+=tileHeight) {
				for (int j=0; j<bounds2D.getWidth(); j+=tileWidth) {
					bufferG2d.drawImage(image, j, i, tileWidth, tileHeight, null);
				}
			}
		}
		bufferG2d.dispose();
		// Saves the caller's clip so it can be restored at the end; clip() intersects with the
		// current clip, so the shape cannot widen it.
		Shape clip = g2d.getClip();
		g2d.clip(shape);
		// Moves the origin to the corner of the bounds so the buffer, drawn at 0,0, lines up with
		// the shape; the translate after it undoes this for later drawing.
		g2d.translate(bounds2D.getX(), bounds2D.getY());
		g2d.drawImage(buffer, 0, 0, null);
		g2d.translate(-bounds2D.getX(), -bounds2D.getY());

		g2d.setClip(clip);
	}

	/**
	 * Accessor TexturePaint
	 * @return the TexturePaint of this background instance.
	 */
	public TexturePaint getTexturePaint() {
		return this.texturePaint;
	}

	/**
	 * Mutator TexturePaint property of the instance.
	 * @param texturePaint TexturePaint
	 */
	public void setTexturePaint(TexturePaint texturePaint) {
	    this.texturePaint = texturePaint;
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		// Reads the non-transient fields first, in the same order writeObject wrote them.
		in.defaultReadObject();

		Object shape;
		try {
			shape = in.readObject();
		} catch (OptionalDataException e) {
			// With no paint, writeObject wrote nothing after the default fields.
			if (!e.eof) {
				throw e;
			}
			this.texturePaint = null;
			return;
		}
		// The anchor was written wrapped in ShapeSerializable, and the image that follows is
		// optional; a null entry leaves the image null.
		Rectangle2D r = (Rectangle2D) ((ShapeSerializable)shape).getShape();
		BufferedImage image = null;
		Object o = in.readObject();
		if (o != null) {
			image = GraphHelper.createBufferedImageFromImage(((ImageSerializable)o).getImage());
		}
		this.texturePaint = new TexturePaint(image, r);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// After the default fields, writes the anchor rectangle and then the image when there is
		// one. With no paint nothing follows, which readObject detects as end of data.
		out.defaultWriteObject();
		if (this.texturePaint == null) {
			return;
		}
		Rectangle2D r = this.texturePaint.getAnchorRect();
		ShapeSerializable s = new ShapeSerializable(r);
		out.writeObject(s);
		BufferedImage img = this.texturePaint.getImage();
		if (img != null) {
			out.writeObject(new ImageSerializable(img));
		}
	}

	/**
	 * Check whether the given object is a TextureBackground with an equal texture paint.
	 * @return  <code>true</code> if both texture paints are equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TextureBackground)) {
            return false;
        }
		TextureBackground bg = (TextureBackground)obj;

		return this.texturePaintEquals(this.getTexturePaint(), bg.getTexturePaint());
	}

	/**
	 * Two null paints are equal, but one null and one non-null are not. Otherwise both the anchors
	 * and the images must match, compared through ComparatorUtils.
	 */
	private boolean texturePaintEquals(TexturePaint paint1, TexturePaint paint2) {

		if (paint1 == null || paint2 == null) {
			return paint1 == null && paint2 == null;
		}

		return ComparatorUtils.equals( paint1.getAnchorRect(), paint2.getAnchorRect() ) &&
			   ComparatorUtils.imageEquals( paint1.getImage(), paint2.getImage() );
	}
}
