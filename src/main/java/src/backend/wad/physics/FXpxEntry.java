package src.backend.wad.physics;

import java.io.Serializable;
import java.nio.ByteBuffer;

import src.backend.RecordChunk;

/**
 * An effect record of the FXpx chunk (14 bytes).
 */
public class FXpxEntry implements RecordChunk.Record, Serializable {
	private static final long serialVersionUID = 1L;

	/** Size of the record in bytes. */
	public static final int SIZE = 14;

	private CollectionWord collection = new CollectionWord();
	private short shape;
	private int soundPitch;
	private short flags;
	private short delay;
	private short delaySound;

	/** Reads the record at the buffer's position. */
	public void read(ByteBuffer in) {
		collection.setWord(in.getShort());
		shape = in.getShort();
		soundPitch = in.getInt();
		flags = in.getShort();
		delay = in.getShort();
		delaySound = in.getShort();
	}

	/** Writes the record at the buffer's position. */
	public void write(ByteBuffer out) {
		out.putShort(collection.getWord());
		out.putShort(shape);
		out.putInt(soundPitch);
		out.putShort(flags);
		out.putShort(delay);
		out.putShort(delaySound);
	}

	/** The collection (bits 0-4 of the collection word), or -1 for none. */
	public short getCollection() {
		return collection.getCollection();
	}

	public void setCollection(short collection) {
		this.collection.setCollection(collection);
	}

	/** The colour table (bits 5-7 of the collection word). */
	public short getCLUT() {
		return collection.getCLUT();
	}

	public void setCLUT(short clut) {
		collection.setCLUT(clut);
	}

	public short getShape() {
		return shape;
	}

	public void setShape(short shape) {
		this.shape = shape;
	}

	public int getSoundPitch() {
		return soundPitch;
	}

	public void setSoundPitch(int soundPitch) {
		this.soundPitch = soundPitch;
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public short getDelay() {
		return delay;
	}

	public void setDelay(short delay) {
		this.delay = delay;
	}

	public short getDelaySound() {
		return delaySound;
	}

	public void setDelaySound(short delaySound) {
		this.delaySound = delaySound;
	}
}
