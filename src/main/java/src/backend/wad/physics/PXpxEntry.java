/*
 * Holds one physics model record as 26 signed 32-bit values and converts it to and from a
 * ByteBuffer. read and write walk the same field list in the same order, and that order is the
 * byte layout: 26 fields of four bytes each make up the 104 bytes of SIZE. The accessors store and
 * return the raw ints with no conversion and no range checks. A value set through a setter is
 * therefore written back exactly as given, and any meaning beyond the raw integer is left to the
 * caller.
 */
package src.backend.wad.physics;

import java.io.Serializable;
import java.nio.ByteBuffer;

import src.backend.RecordChunk;

/**
 * A physics model record of the PXpx chunk (104 bytes, 26 fixed values).
 */
public class PXpxEntry implements RecordChunk.Record, Serializable {
	/**
	 * A fixed UID keeps Java serialization streams readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** Size of the record in bytes. */
	public static final int SIZE = 104;

	/**
	 * Fields are declared in byte order, and each starts at four times its position in the list.
	 * For example, maximumForwardVelocity is at byte 0 and maximumPerpendicularVelocity at byte 8.
	 */
	private int maximumForwardVelocity;
	private int maximumBackwardVelocity;
	private int maximumPerpendicularVelocity;
	/**
	 * Fourth field, so it occupies bytes 12 to 15.
	 */
	private int acceleration;
	private int deceleration;
	private int airborneDeceleration;
	/**
	 * Starts at byte 24, after six earlier four-byte fields.
	 */
	private int gravitationalAcceleration;
	private int climbingAcceleration;
	private int terminalVelocity;
	private int externalDeceleration;
	private int angularAcceleration;
	private int angularDeceleration;
	/**
	 * Thirteenth field, at byte 48.
	 */
	private int maximumAngularVelocity;
	private int angularRecenteringVelocity;
	private int fastAngularVelocity;
	private int fastAngularMaximum;
	private int maximumElevation;
	private int externalAngularDeceleration;
	/**
	 * Starts at byte 72.
	 */
	private int stepDelta;
	private int stepAmplitude;
	/**
	 * Twenty-first field, at byte 80. It is a separate value from the radius held in projectile
	 * records.
	 */
	private int radius;
	private int height;
	private int deadHeight;
	private int cameraHeight;
	private int splashHeight;
	/**
	 * Last field, at byte 100, so the record ends exactly at 104.
	 */
	private int halfCameraSeparation;

	/** Reads the record at the buffer's position. */
	public void read(ByteBuffer in) {
		// Each getInt advances the position by four bytes, in the byte order the caller set on the
		// buffer. Reading needs 104 bytes left, or a BufferUnderflowException stops it part way,
		// and fields read before that point keep their new values.
		maximumForwardVelocity = in.getInt();
		maximumBackwardVelocity = in.getInt();
		maximumPerpendicularVelocity = in.getInt();
		acceleration = in.getInt();
		deceleration = in.getInt();
		airborneDeceleration = in.getInt();
		gravitationalAcceleration = in.getInt();
		climbingAcceleration = in.getInt();
		terminalVelocity = in.getInt();
		externalDeceleration = in.getInt();
		angularAcceleration = in.getInt();
		angularDeceleration = in.getInt();
		maximumAngularVelocity = in.getInt();
		angularRecenteringVelocity = in.getInt();
		fastAngularVelocity = in.getInt();
		fastAngularMaximum = in.getInt();
		maximumElevation = in.getInt();
		externalAngularDeceleration = in.getInt();
		stepDelta = in.getInt();
		stepAmplitude = in.getInt();
		radius = in.getInt();
		height = in.getInt();
		deadHeight = in.getInt();
		cameraHeight = in.getInt();
		splashHeight = in.getInt();
		// Must stay the last read, matching the last put in write, for the 104-byte layout to
		// round-trip.
		halfCameraSeparation = in.getInt();
	}

	/** Writes the record at the buffer's position. */
	public void write(ByteBuffer out) {
		// Emits the fields in the same order read consumed them, so a record read and written
		// unchanged gives back the same 104 bytes. The buffer needs that much room from its
		// position, or a put throws BufferOverflowException.
		out.putInt(maximumForwardVelocity);
		out.putInt(maximumBackwardVelocity);
		out.putInt(maximumPerpendicularVelocity);
		out.putInt(acceleration);
		out.putInt(deceleration);
		out.putInt(airborneDeceleration);
		out.putInt(gravitationalAcceleration);
		out.putInt(climbingAcceleration);
		out.putInt(terminalVelocity);
		out.putInt(externalDeceleration);
		out.putInt(angularAcceleration);
		out.putInt(angularDeceleration);
		out.putInt(maximumAngularVelocity);
		out.putInt(angularRecenteringVelocity);
		out.putInt(fastAngularVelocity);
		out.putInt(fastAngularMaximum);
		out.putInt(maximumElevation);
		out.putInt(externalAngularDeceleration);
		out.putInt(stepDelta);
		out.putInt(stepAmplitude);
		out.putInt(radius);
		out.putInt(height);
		out.putInt(deadHeight);
		out.putInt(cameraHeight);
		out.putInt(splashHeight);
		// Last four bytes of the record. Anything added after this line changes the size the
		// record takes in the buffer.
		out.putInt(halfCameraSeparation);
	}

	public int getMaximumForwardVelocity() {
		return maximumForwardVelocity;
	}

	/**
	 * The setters store the value unchecked. Negative or very large ints are kept and written as
	 * they are.
	 */
	public void setMaximumForwardVelocity(int maximumForwardVelocity) {
		this.maximumForwardVelocity = maximumForwardVelocity;
	}

	public int getMaximumBackwardVelocity() {
		return maximumBackwardVelocity;
	}

	public void setMaximumBackwardVelocity(int maximumBackwardVelocity) {
		this.maximumBackwardVelocity = maximumBackwardVelocity;
	}

	public int getMaximumPerpendicularVelocity() {
		return maximumPerpendicularVelocity;
	}

	public void setMaximumPerpendicularVelocity(int maximumPerpendicularVelocity) {
		this.maximumPerpendicularVelocity = maximumPerpendicularVelocity;
	}

	public int getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(int acceleration) {
		this.acceleration = acceleration;
	}

	public int getDeceleration() {
		return deceleration;
	}

	public void setDeceleration(int deceleration) {
		this.deceleration = deceleration;
	}

	public int getAirborneDeceleration() {
		return airborneDeceleration;
	}

	public void setAirborneDeceleration(int airborneDeceleration) {
		this.airborneDeceleration = airborneDeceleration;
	}

	public int getGravitationalAcceleration() {
		return gravitationalAcceleration;
	}

	public void setGravitationalAcceleration(int gravitationalAcceleration) {
		this.gravitationalAcceleration = gravitationalAcceleration;
	}

	public int getClimbingAcceleration() {
		return climbingAcceleration;
	}

	public void setClimbingAcceleration(int climbingAcceleration) {
		this.climbingAcceleration = climbingAcceleration;
	}

	public int getTerminalVelocity() {
		return terminalVelocity;
	}

	public void setTerminalVelocity(int terminalVelocity) {
		this.terminalVelocity = terminalVelocity;
	}

	public int getExternalDeceleration() {
		return externalDeceleration;
	}

	public void setExternalDeceleration(int externalDeceleration) {
		this.externalDeceleration = externalDeceleration;
	}

	public int getAngularAcceleration() {
		return angularAcceleration;
	}

	public void setAngularAcceleration(int angularAcceleration) {
		this.angularAcceleration = angularAcceleration;
	}

	public int getAngularDeceleration() {
		return angularDeceleration;
	}

	public void setAngularDeceleration(int angularDeceleration) {
		this.angularDeceleration = angularDeceleration;
	}

	public int getMaximumAngularVelocity() {
		return maximumAngularVelocity;
	}

	public void setMaximumAngularVelocity(int maximumAngularVelocity) {
		this.maximumAngularVelocity = maximumAngularVelocity;
	}

	public int getAngularRecenteringVelocity() {
		return angularRecenteringVelocity;
	}

	public void setAngularRecenteringVelocity(int angularRecenteringVelocity) {
		this.angularRecenteringVelocity = angularRecenteringVelocity;
	}

	public int getFastAngularVelocity() {
		return fastAngularVelocity;
	}

	public void setFastAngularVelocity(int fastAngularVelocity) {
		this.fastAngularVelocity = fastAngularVelocity;
	}

	public int getFastAngularMaximum() {
		return fastAngularMaximum;
	}

	public void setFastAngularMaximum(int fastAngularMaximum) {
		this.fastAngularMaximum = fastAngularMaximum;
	}

	public int getMaximumElevation() {
		return maximumElevation;
	}

	public void setMaximumElevation(int maximumElevation) {
		this.maximumElevation = maximumElevation;
	}

	public int getExternalAngularDeceleration() {
		return externalAngularDeceleration;
	}

	public void setExternalAngularDeceleration(int externalAngularDeceleration) {
		this.externalAngularDeceleration = externalAngularDeceleration;
	}

	public int getStepDelta() {
		return stepDelta;
	}

	public void setStepDelta(int stepDelta) {
		this.stepDelta = stepDelta;
	}

	public int getStepAmplitude() {
		return stepAmplitude;
	}

	public void setStepAmplitude(int stepAmplitude) {
		this.stepAmplitude = stepAmplitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getDeadHeight() {
		return deadHeight;
	}

	public void setDeadHeight(int deadHeight) {
		this.deadHeight = deadHeight;
	}

	public int getCameraHeight() {
		return cameraHeight;
	}

	public void setCameraHeight(int cameraHeight) {
		this.cameraHeight = cameraHeight;
	}

	public int getSplashHeight() {
		return splashHeight;
	}

	public void setSplashHeight(int splashHeight) {
		this.splashHeight = splashHeight;
	}

	public int getHalfCameraSeparation() {
		return halfCameraSeparation;
	}

	public void setHalfCameraSeparation(int halfCameraSeparation) {
		this.halfCameraSeparation = halfCameraSeparation;
	}
}
