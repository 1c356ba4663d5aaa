/*
 * Holds one projectile record as typed fields and converts it to and from a ByteBuffer. read pulls
 * the fields from the buffer in a fixed order, and write pushes them back in that same order.
 * Between those calls, editing code changes the values through the accessors. The collection word
 * and the damage block are held as objects that do their own part of the reading and writing. The
 * field order inside read and write is the byte layout, so the two methods must change together.
 */
package src.backend.wad.physics;

import java.io.Serializable;
import java.nio.ByteBuffer;

import src.backend.RecordChunk;

/**
 * A projectile record of the PRpx chunk (48 bytes).
 */
public class PRpxEntry implements RecordChunk.Record, Serializable {
	/**
	 * A fixed UID keeps Java serialization streams readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** Size of the record in bytes. */
	public static final int SIZE = 48;

	/**
	 * Packs the collection and the colour table into one 16-bit word. It is held as an object so
	 * each part can be set on its own and then written back as a single short.
	 */
	private CollectionWord collection = new CollectionWord();
	private short shape;
	private short detonationEffect;
	private short mediaDetonationEffect;
	private short contrailEffect;
	private short ticksBetweenContrails;
	private short maximumContrails;
	private short mediaProjectilePromotion;
	private short radius;
	private short areaOfEffect;
	/**
	 * Created up front so that read can fill it in place. The setter may swap it, and write then
	 * serializes whatever object is held, so it must not be null when write runs.
	 */
	private DamageDefinition damage = new DamageDefinition();
	/**
	 * Four bytes wide, unlike the 16-bit fields around it, so it takes getInt and putInt.
	 */
	private int flags;
	private short speed;
	private short maximumRange;
	private int soundPitch;
	private short flybySound;
	private short reboundSound;

	/** Reads the record at the buffer's position. */
	public void read(ByteBuffer in) {
		// Each get advances the position, so the statement order is the byte layout, in whatever
		// byte order the caller set on the buffer. The ten 16-bit fields up to areaOfEffect take
		// 20 bytes and the fields after damage take 16, so SIZE of 48 leaves 12 bytes for the
		// damage block. With too few bytes left, a get throws BufferUnderflowException part way,
		// and fields read before it keep their new values.
		collection.setWord(in.getShort());
		shape = in.getShort();
		detonationEffect = in.getShort();
		mediaDetonationEffect = in.getShort();
		contrailEffect = in.getShort();
		ticksBetweenContrails = in.getShort();
		maximumContrails = in.getShort();
		mediaProjectilePromotion = in.getShort();
		radius = in.getShort();
		areaOfEffect = in.getShort();
		// The damage block reads itself from the current position, which places it between
		// areaOfEffect and flags.
		damage.read(in);
		flags = in.getInt();
		speed = in.getShort();
		maximumRange = in.getShort();
		soundPitch = in.getInt();
		flybySound = in.getShort();
		reboundSound = in.getShort();
	}

	/** Writes the record at the buffer's position. */
	public void write(ByteBuffer out) {
		// Mirrors read field for field. The word is rebuilt from the collection object, so changes
		// made through setCollection or setCLUT appear here. The buffer needs SIZE bytes free from
		// its position, or a put throws BufferOverflowException.
		out.putShort(collection.getWord());
		out.putShort(shape);
		out.putShort(detonationEffect);
		out.putShort(mediaDetonationEffect);
		out.putShort(contrailEffect);
		out.putShort(ticksBetweenContrails);
		out.putShort(maximumContrails);
		out.putShort(mediaProjectilePromotion);
		out.putShort(radius);
		out.putShort(areaOfEffect);
		damage.write(out);
		out.putInt(flags);
		out.putShort(speed);
		out.putShort(maximumRange);
		out.putInt(soundPitch);
		out.putShort(flybySound);
		out.putShort(reboundSound);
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

	public short getDetonationEffect() {
		return detonationEffect;
	}

	public void setDetonationEffect(short detonationEffect) {
		this.detonationEffect = detonationEffect;
	}

	public short getMediaDetonationEffect() {
		return mediaDetonationEffect;
	}

	public void setMediaDetonationEffect(short mediaDetonationEffect) {
		this.mediaDetonationEffect = mediaDetonationEffect;
	}

	public short getContrailEffect() {
		return contrailEffect;
	}

	public void setContrailEffect(short contrailEffect) {
		this.contrailEffect = contrailEffect;
	}

	public short getTicksBetweenContrails() {
		return ticksBetweenContrails;
	}

	public void setTicksBetweenContrails(short ticksBetweenContrails) {
		this.ticksBetweenContrails = ticksBetweenContrails;
	}

	public short getMaximumContrails() {
		return maximumContrails;
	}

	public void setMaximumContrails(short maximumContrails) {
		this.maximumContrails = maximumContrails;
	}

	public short getMediaProjectilePromotion() {
		return mediaProjectilePromotion;
	}

	public void setMediaProjectilePromotion(short mediaProjectilePromotion) {
		this.mediaProjectilePromotion = mediaProjectilePromotion;
	}

	public short getRadius() {
		return radius;
	}

	public void setRadius(short radius) {
		this.radius = radius;
	}

	public short getAreaOfEffect() {
		return areaOfEffect;
	}

	public void setAreaOfEffect(short areaOfEffect) {
		this.areaOfEffect = areaOfEffect;
	}

	public DamageDefinition getDamage() {
		return damage;
	}

	/**
	 * Stores the reference rather than copying into the held object, so later changes to the
	 * passed object show up in this record and in what write emits.
	 */
	public void setDamage(DamageDefinition damage) {
		this.damage = damage;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public short getSpeed() {
		return speed;
	}

	public void setSpeed(short speed) {
		this.speed = speed;
	}

	public short getMaximumRange() {
		return maximumRange;
	}

	public void setMaximumRange(short maximumRange) {
		this.maximumRange = maximumRange;
	}

	public int getSoundPitch() {
		return soundPitch;
	}

	public void setSoundPitch(int soundPitch) {
		this.soundPitch = soundPitch;
	}

	public short getFlybySound() {
		return flybySound;
	}

	public void setFlybySound(short flybySound) {
		this.flybySound = flybySound;
	}

	public short getReboundSound() {
		return reboundSound;
	}

	public void setReboundSound(short reboundSound) {
		this.reboundSound = reboundSound;
	}
}
