/*
 * Holds one weapon trigger as 18 signed 16-bit values and converts it to and from a ByteBuffer. It
 * is not a chunk record on its own. A containing record calls read and write at the right point in
 * its own layout. read and write share one field order, and that order is the byte layout: 18
 * fields of two bytes make the 36 bytes of SIZE.
 */
package src.backend.wad.physics;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * A weapon trigger (36 bytes, 18 int16 fields).
 */
public class TriggerDefinition implements Serializable {
	/**
	 * A fixed UID keeps Java serialization streams readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** Size of the record in bytes. */
	public static final int SIZE = 36;

	/**
	 * Fields are declared in byte order, and each starts at twice its position in the list. This
	 * one is at byte 0.
	 */
	private short roundsPerMagazine;
	private short ammunitionType;
	private short ticksPerRound;
	private short recoveryTicks;
	private short chargingTicks;
	private short recoilMagnitude;
	/**
	 * Seventh field, at byte 12.
	 */
	private short firingSound;
	private short clickSound;
	private short chargingSound;
	private short shellCasingSound;
	private short reloadingSound;
	private short chargedSound;
	/**
	 * Thirteenth field, at byte 24.
	 */
	private short projectileType;
	private short thetaError;
	private short dx;
	private short dz;
	private short shellCasingType;
	/**
	 * Last field, at byte 34, so the trigger ends at byte 36.
	 */
	private short burstCount;

	/** Reads the record at the buffer's position. */
	public void read(ByteBuffer in) {
		// Each getShort advances the position by two bytes, so the trigger consumes 36 bytes and
		// leaves the buffer at the start of whatever follows it. With fewer bytes left, a
		// BufferUnderflowException stops the read part way, and fields read before that point keep
		// their new values.
		roundsPerMagazine = in.getShort();
		ammunitionType = in.getShort();
		ticksPerRound = in.getShort();
		recoveryTicks = in.getShort();
		chargingTicks = in.getShort();
		recoilMagnitude = in.getShort();
		firingSound = in.getShort();
		clickSound = in.getShort();
		chargingSound = in.getShort();
		shellCasingSound = in.getShort();
		reloadingSound = in.getShort();
		chargedSound = in.getShort();
		projectileType = in.getShort();
		thetaError = in.getShort();
		dx = in.getShort();
		dz = in.getShort();
		shellCasingType = in.getShort();
		// Must stay the last read, matching the last put in write, so that a containing record
		// finds its next bytes where it expects them.
		burstCount = in.getShort();
	}

	/** Writes the record at the buffer's position. */
	public void write(ByteBuffer out) {
		// Mirrors read field for field, so an unchanged trigger writes back the same 36 bytes. It
		// needs that much room from the buffer's position, or a put throws
		// BufferOverflowException.
		out.putShort(roundsPerMagazine);
		out.putShort(ammunitionType);
		out.putShort(ticksPerRound);
		out.putShort(recoveryTicks);
		out.putShort(chargingTicks);
		out.putShort(recoilMagnitude);
		out.putShort(firingSound);
		out.putShort(clickSound);
		out.putShort(chargingSound);
		out.putShort(shellCasingSound);
		out.putShort(reloadingSound);
		out.putShort(chargedSound);
		out.putShort(projectileType);
		out.putShort(thetaError);
		out.putShort(dx);
		out.putShort(dz);
		out.putShort(shellCasingType);
		out.putShort(burstCount);
	}

	public short getRoundsPerMagazine() {
		return roundsPerMagazine;
	}

	/**
	 * Setters store the value unchecked. Since every field is a short, values outside the 16-bit
	 * range must be narrowed by the caller before the call.
	 */
	public void setRoundsPerMagazine(short roundsPerMagazine) {
		this.roundsPerMagazine = roundsPerMagazine;
	}

	public short getAmmunitionType() {
		return ammunitionType;
	}

	public void setAmmunitionType(short ammunitionType) {
		this.ammunitionType = ammunitionType;
	}

	public short getTicksPerRound() {
		return ticksPerRound;
	}

	public void setTicksPerRound(short ticksPerRound) {
		this.ticksPerRound = ticksPerRound;
	}

	public short getRecoveryTicks() {
		return recoveryTicks;
	}

	public void setRecoveryTicks(short recoveryTicks) {
		this.recoveryTicks = recoveryTicks;
	}

	public short getChargingTicks() {
		return chargingTicks;
	}

	public void setChargingTicks(short chargingTicks) {
		this.chargingTicks = chargingTicks;
	}

	public short getRecoilMagnitude() {
		return recoilMagnitude;
	}

	public void setRecoilMagnitude(short recoilMagnitude) {
		this.recoilMagnitude = recoilMagnitude;
	}

	public short getFiringSound() {
		return firingSound;
	}

	public void setFiringSound(short firingSound) {
		this.firingSound = firingSound;
	}

	public short getClickSound() {
		return clickSound;
	}

	public void setClickSound(short clickSound) {
		this.clickSound = clickSound;
	}

	public short getChargingSound() {
		return chargingSound;
	}

	public void setChargingSound(short chargingSound) {
		this.chargingSound = chargingSound;
	}

	public short getShellCasingSound() {
		return shellCasingSound;
	}

	public void setShellCasingSound(short shellCasingSound) {
		this.shellCasingSound = shellCasingSound;
	}

	public short getReloadingSound() {
		return reloadingSound;
	}

	public void setReloadingSound(short reloadingSound) {
		this.reloadingSound = reloadingSound;
	}

	public short getChargedSound() {
		return chargedSound;
	}

	public void setChargedSound(short chargedSound) {
		this.chargedSound = chargedSound;
	}

	public short getProjectileType() {
		return projectileType;
	}

	public void setProjectileType(short projectileType) {
		this.projectileType = projectileType;
	}

	public short getThetaError() {
		return thetaError;
	}

	public void setThetaError(short thetaError) {
		this.thetaError = thetaError;
	}

	public short getDx() {
		return dx;
	}

	public void setDx(short dx) {
		this.dx = dx;
	}

	public short getDz() {
		return dz;
	}

	public void setDz(short dz) {
		this.dz = dz;
	}

	public short getShellCasingType() {
		return shellCasingType;
	}

	public void setShellCasingType(short shellCasingType) {
		this.shellCasingType = shellCasingType;
	}

	public short getBurstCount() {
		return burstCount;
	}

	public void setBurstCount(short burstCount) {
		this.burstCount = burstCount;
	}
}
