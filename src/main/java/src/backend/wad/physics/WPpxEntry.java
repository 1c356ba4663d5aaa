/*
 * Holds one weapon record and converts it to and from a ByteBuffer. read fills the scalar fields,
 * then the collection word, then the two triggers, all in a fixed order. write emits them in the
 * same order, so that order is the byte layout. The scalar part takes 62 bytes and each
 * TriggerDefinition adds 36, giving the 134 bytes of SIZE. The trigger array and the collection
 * word are live objects shared with callers through the accessors, and write serializes their
 * state at the time of the call.
 */
package src.backend.wad.physics;

import java.io.Serializable;
import java.nio.ByteBuffer;

import src.backend.RecordChunk;

/**
 * A weapon record of the WPpx chunk (134 bytes).
 */
public class WPpxEntry implements RecordChunk.Record, Serializable {
	/**
	 * A fixed UID keeps Java serialization streams readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** Size of the record in bytes. */
	public static final int SIZE = 134;

	/**
	 * The first four 16-bit fields fill bytes 0 to 7.
	 */
	private short itemType;
	private short powerupType;
	private short weaponClass;
	private short flags;
	/**
	 * A 32-bit value at byte 8. Relative ByteBuffer gets and puts do not need four-byte alignment,
	 * so the mix of widths here reads as laid out.
	 */
	private int firingLightIntensity;
	/**
	 * Two bytes at byte 12. This shifts the six following ints to bytes 14 through 37.
	 */
	private short firingIntensityDecayTicks;
	private int idleHeight;
	private int bobAmplitude;
	private int kickHeight;
	private int reloadHeight;
	private int idleWidth;
	private int horizontalAmplitude;
	/**
	 * Packed word at byte 38. read sets it whole from the short, and write rebuilds that short
	 * from the object.
	 */
	private CollectionWord collection = new CollectionWord();
	private short idleShape;
	private short firingShape;
	private short reloadingShape;
	/**
	 * Has no accessor but is still read and written. Whatever the file holds at byte 46 therefore
	 * passes through a round trip unchanged.
	 */
	private short unused;
	private short chargingShape;
	private short chargedShape;
	/**
	 * Starts at byte 52. The five tick fields end at byte 62, where the triggers begin.
	 */
	private short readyTicks;
	private short awaitReloadTicks;
	private short loadingTicks;
	private short finishLoadingTicks;
	private short powerupTicks;
	/**
	 * Always two entries. read fills them in place, at bytes 62 to 97 and 98 to 133, so a null
	 * entry makes read or write throw NullPointerException.
	 */
	private TriggerDefinition[] weaponsByTrigger = { new TriggerDefinition(),
			new TriggerDefinition() };

	/** Reads the record at the buffer's position. */
	public void read(ByteBuffer in) {
		// Each get advances the position in the byte order the caller set on the buffer. Reading
		// needs 134 bytes left, or a BufferUnderflowException stops it part way, and fields read
		// before that point keep their new values.
		itemType = in.getShort();
		powerupType = in.getShort();
		weaponClass = in.getShort();
		flags = in.getShort();
		firingLightIntensity = in.getInt();
		firingIntensityDecayTicks = in.getShort();
		idleHeight = in.getInt();
		bobAmplitude = in.getInt();
		kickHeight = in.getInt();
		reloadHeight = in.getInt();
		idleWidth = in.getInt();
		horizontalAmplitude = in.getInt();
		collection.setWord(in.getShort());
		idleShape = in.getShort();
		firingShape = in.getShort();
		reloadingShape = in.getShort();
		unused = in.getShort();
		chargingShape = in.getShort();
		chargedShape = in.getShort();
		readyTicks = in.getShort();
		awaitReloadTicks = in.getShort();
		loadingTicks = in.getShort();
		finishLoadingTicks = in.getShort();
		powerupTicks = in.getShort();
		// Reads the triggers in array order, entry 0 first. Each one consumes 36 bytes from where
		// the previous read stopped.
		for (TriggerDefinition trigger : weaponsByTrigger) {
			trigger.read(in);
		}
	}

	/** Writes the record at the buffer's position. */
	public void write(ByteBuffer out) {
		// Mirrors read field for field, so an unchanged record writes back the same 134 bytes. It
		// needs that much room from the buffer's position, or a put throws
		// BufferOverflowException.
		out.putShort(itemType);
		out.putShort(powerupType);
		out.putShort(weaponClass);
		out.putShort(flags);
		out.putInt(firingLightIntensity);
		out.putShort(firingIntensityDecayTicks);
		out.putInt(idleHeight);
		out.putInt(bobAmplitude);
		out.putInt(kickHeight);
		out.putInt(reloadHeight);
		out.putInt(idleWidth);
		out.putInt(horizontalAmplitude);
		out.putShort(collection.getWord());
		out.putShort(idleShape);
		out.putShort(firingShape);
		out.putShort(reloadingShape);
		out.putShort(unused);
		out.putShort(chargingShape);
		out.putShort(chargedShape);
		out.putShort(readyTicks);
		out.putShort(awaitReloadTicks);
		out.putShort(loadingTicks);
		out.putShort(finishLoadingTicks);
		out.putShort(powerupTicks);
		// Writes the triggers in the same order read filled them. Swapping the array entries
		// therefore swaps which trigger lands at byte 62.
		for (TriggerDefinition trigger : weaponsByTrigger) {
			trigger.write(out);
		}
	}

	public short getItemType() {
		return itemType;
	}

	public void setItemType(short itemType) {
		this.itemType = itemType;
	}

	public short getPowerupType() {
		return powerupType;
	}

	public void setPowerupType(short powerupType) {
		this.powerupType = powerupType;
	}

	public short getWeaponClass() {
		return weaponClass;
	}

	public void setWeaponClass(short weaponClass) {
		this.weaponClass = weaponClass;
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public int getFiringLightIntensity() {
		return firingLightIntensity;
	}

	public void setFiringLightIntensity(int firingLightIntensity) {
		this.firingLightIntensity = firingLightIntensity;
	}

	public short getFiringIntensityDecayTicks() {
		return firingIntensityDecayTicks;
	}

	public void setFiringIntensityDecayTicks(short firingIntensityDecayTicks) {
		this.firingIntensityDecayTicks = firingIntensityDecayTicks;
	}

	public int getIdleHeight() {
		return idleHeight;
	}

	public void setIdleHeight(int idleHeight) {
		this.idleHeight = idleHeight;
	}

	public int getBobAmplitude() {
		return bobAmplitude;
	}

	public void setBobAmplitude(int bobAmplitude) {
		this.bobAmplitude = bobAmplitude;
	}

	public int getKickHeight() {
		return kickHeight;
	}

	public void setKickHeight(int kickHeight) {
		this.kickHeight = kickHeight;
	}

	public int getReloadHeight() {
		return reloadHeight;
	}

	public void setReloadHeight(int reloadHeight) {
		this.reloadHeight = reloadHeight;
	}

	public int getIdleWidth() {
		return idleWidth;
	}

	public void setIdleWidth(int idleWidth) {
		this.idleWidth = idleWidth;
	}

	public int getHorizontalAmplitude() {
		return horizontalAmplitude;
	}

	public void setHorizontalAmplitude(int horizontalAmplitude) {
		this.horizontalAmplitude = horizontalAmplitude;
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

	public short getIdleShape() {
		return idleShape;
	}

	public void setIdleShape(short idleShape) {
		this.idleShape = idleShape;
	}

	public short getFiringShape() {
		return firingShape;
	}

	public void setFiringShape(short firingShape) {
		this.firingShape = firingShape;
	}

	public short getReloadingShape() {
		return reloadingShape;
	}

	public void setReloadingShape(short reloadingShape) {
		this.reloadingShape = reloadingShape;
	}

	public short getChargingShape() {
		return chargingShape;
	}

	public void setChargingShape(short chargingShape) {
		this.chargingShape = chargingShape;
	}

	public short getChargedShape() {
		return chargedShape;
	}

	public void setChargedShape(short chargedShape) {
		this.chargedShape = chargedShape;
	}

	public short getReadyTicks() {
		return readyTicks;
	}

	public void setReadyTicks(short readyTicks) {
		this.readyTicks = readyTicks;
	}

	public short getAwaitReloadTicks() {
		return awaitReloadTicks;
	}

	public void setAwaitReloadTicks(short awaitReloadTicks) {
		this.awaitReloadTicks = awaitReloadTicks;
	}

	public short getLoadingTicks() {
		return loadingTicks;
	}

	public void setLoadingTicks(short loadingTicks) {
		this.loadingTicks = loadingTicks;
	}

	public short getFinishLoadingTicks() {
		return finishLoadingTicks;
	}

	public void setFinishLoadingTicks(short finishLoadingTicks) {
		this.finishLoadingTicks = finishLoadingTicks;
	}

	public short getPowerupTicks() {
		return powerupTicks;
	}

	public void setPowerupTicks(short powerupTicks) {
		this.powerupTicks = powerupTicks;
	}

	/** The triggers: 0 is primary, 1 is secondary. */
	public TriggerDefinition[] getWeaponsByTrigger() {
		// Returns the live array, not a copy, so editing its entries changes what write emits.
		return weaponsByTrigger;
	}

	/**
	 * The index must be 0 or 1, or ArrayIndexOutOfBoundsException is thrown. The reference is
	 * stored rather than copied, so later changes to the passed trigger show up in this record.
	 */
	public void setWeaponsByTrigger(int index, TriggerDefinition trigger) {
		weaponsByTrigger[index] = trigger;
	}
}
