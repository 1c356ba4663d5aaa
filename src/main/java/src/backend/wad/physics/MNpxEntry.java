/*
 * Holds one monster's physics values and moves them to and from a buffer as a single 156-byte
 * record. read and write cover the same fields in the same order, starting at the buffer's
 * position and leaving it just past the record. A CollectionWord splits and joins the first word.
 * The shrapnel damage and the melee and ranged attacks are nested objects that read and write
 * their own 12 and 16 bytes inline. The accessors give plain field access, and the nested objects
 * are handed out live, not copied.
 */
package src.backend.wad.physics;

import java.io.Serializable;
import java.nio.ByteBuffer;

import src.backend.RecordChunk;

/**
 * A monster record of the MNpx chunk (156 bytes).
 */
public class MNpxEntry implements RecordChunk.Record, Serializable {
	private static final long serialVersionUID = 1L;

	/** Size of the record in bytes. */
	public static final int SIZE = 156;

	/**
	 * Splits the record's first word into collection (bits 0-4) and colour table (bits 5-7). For
	 * example, a word of 0x0045 reads as collection 5 and table 2, and it is written back as
	 * 0x0045; a word of -1 means no collection.
	 */
	private CollectionWord collection = new CollectionWord();
	private short vitality;
	/**
	 * Seven ints fill bytes 4 to 31: immunities, weaknesses, flags, _class, friends, enemies, then
	 * soundPitch. They are 32 bits wide in the record, unlike most fields here.
	 */
	private int immunities;
	private int weaknesses;
	private int flags;
	private int _class;
	private int friends;
	private int enemies;
	private int soundPitch;
	/**
	 * With activationSound before it, ten shorts run through carryingItemType and fill bytes 32 to
	 * 51.
	 */
	private short activationSound;
	private short friendlyActivationSound;
	private short clearSound;
	private short killSound;
	private short apologySound;
	private short friendlyFireSound;
	private short flamingSound;
	private short randomSound;
	private short randomSoundMask;
	private short carryingItemType;
	private short radius;
	private short height;
	private short preferredHoverHeight;
	private short minimumLedgeDelta;
	private short maximumLedgeDelta;
	/**
	 * The only int after the sounds, at bytes 62 to 65; the shorts from impactEffect on start at
	 * byte 66.
	 */
	private int externalVelocityScale;
	private short impactEffect;
	private short meleeImpactEffect;
	private short contrailEffect;
	private short halfVisualArc;
	private short halfVerticalVisualArc;
	private short visualRange;
	private short darkVisualRange;
	/**
	 * Stored raw; WadTool.INTELLIGENCE_MAP holds the presets 2, 3 and 8, so 8 maps to index 2, and
	 * any other value has no index there.
	 */
	private short intelligence;
	/**
	 * Stored raw; WadTool.SPEED_MAP holds the preset values, and WadTool.getIndexFromMap turns 34
	 * into index 4 but throws DataNotFoundException for a value such as 20 that is not a preset.
	 */
	private short speed;
	private short gravity;
	private short terminalVelocity;
	/**
	 * WadTool.DOOR_RETRY_MASK_MAP holds the presets 63, 31, 15 and 3, so a stored 15 maps to index
	 * 2.
	 */
	private short doorRetryMask;
	private short shrapnelRadius;
	/**
	 * A nested 12-byte damage record at bytes 92 to 103, read and written inline between
	 * shrapnelRadius and hitShapes.
	 */
	private DamageDefinition shrapnelDamage = new DamageDefinition();
	/**
	 * The nine shape shorts and attackFrequency fill bytes 104 to 123.
	 */
	private short hitShapes;
	private short hardDyingShapes;
	private short softDyingShapes;
	private short hardDeadShapes;
	private short softDeadShapes;
	private short stationaryShapes;
	private short movingShapes;
	private short teleportInShapes;
	private short teleportOutShapes;
	private short attackFrequency;
	/**
	 * The two attacks close the record: melee at bytes 124 to 139 and ranged at 140 to 155, which
	 * makes up the 156 bytes of SIZE.
	 */
	private AttackDefinition meleeAttack = new AttackDefinition();
	private AttackDefinition rangedAttack = new AttackDefinition();

	/** Reads the record at the buffer's position. */
	public void read(ByteBuffer in) {
		// Each get advances the buffer, so the order of these lines is the record layout; moving,
		// adding or dropping one shifts every later field and must be matched in write and in
		// SIZE.
		collection.setWord(in.getShort());
		vitality = in.getShort();
		immunities = in.getInt();
		weaknesses = in.getInt();
		flags = in.getInt();
		_class = in.getInt();
		friends = in.getInt();
		enemies = in.getInt();
		soundPitch = in.getInt();
		activationSound = in.getShort();
		friendlyActivationSound = in.getShort();
		clearSound = in.getShort();
		killSound = in.getShort();
		apologySound = in.getShort();
		friendlyFireSound = in.getShort();
		flamingSound = in.getShort();
		randomSound = in.getShort();
		randomSoundMask = in.getShort();
		carryingItemType = in.getShort();
		radius = in.getShort();
		height = in.getShort();
		preferredHoverHeight = in.getShort();
		minimumLedgeDelta = in.getShort();
		maximumLedgeDelta = in.getShort();
		externalVelocityScale = in.getInt();
		impactEffect = in.getShort();
		meleeImpactEffect = in.getShort();
		contrailEffect = in.getShort();
		halfVisualArc = in.getShort();
		halfVerticalVisualArc = in.getShort();
		visualRange = in.getShort();
		darkVisualRange = in.getShort();
		intelligence = in.getShort();
		speed = in.getShort();
		gravity = in.getShort();
		terminalVelocity = in.getShort();
		doorRetryMask = in.getShort();
		shrapnelRadius = in.getShort();
		// Hands 12 bytes to the damage record, which advances the same buffer, so hitShapes is
		// read from byte 104.
		shrapnelDamage.read(in);
		hitShapes = in.getShort();
		hardDyingShapes = in.getShort();
		softDyingShapes = in.getShort();
		hardDeadShapes = in.getShort();
		softDeadShapes = in.getShort();
		stationaryShapes = in.getShort();
		movingShapes = in.getShort();
		teleportInShapes = in.getShort();
		teleportOutShapes = in.getShort();
		attackFrequency = in.getShort();
		// Melee comes before ranged, in the same order that write uses.
		meleeAttack.read(in);
		rangedAttack.read(in);
	}

	/** Writes the record at the buffer's position. */
	public void write(ByteBuffer out) {
		// Writes -1 when no collection is set, whatever colour table is stored; the rest of write
		// mirrors read line for line, and a change to one must be made to the other.
		out.putShort(collection.getWord());
		out.putShort(vitality);
		out.putInt(immunities);
		out.putInt(weaknesses);
		out.putInt(flags);
		out.putInt(_class);
		out.putInt(friends);
		out.putInt(enemies);
		out.putInt(soundPitch);
		out.putShort(activationSound);
		out.putShort(friendlyActivationSound);
		out.putShort(clearSound);
		out.putShort(killSound);
		out.putShort(apologySound);
		out.putShort(friendlyFireSound);
		out.putShort(flamingSound);
		out.putShort(randomSound);
		out.putShort(randomSoundMask);
		out.putShort(carryingItemType);
		out.putShort(radius);
		out.putShort(height);
		out.putShort(preferredHoverHeight);
		out.putShort(minimumLedgeDelta);
		out.putShort(maximumLedgeDelta);
		out.putInt(externalVelocityScale);
		out.putShort(impactEffect);
		out.putShort(meleeImpactEffect);
		out.putShort(contrailEffect);
		out.putShort(halfVisualArc);
		out.putShort(halfVerticalVisualArc);
		out.putShort(visualRange);
		out.putShort(darkVisualRange);
		out.putShort(intelligence);
		out.putShort(speed);
		out.putShort(gravity);
		out.putShort(terminalVelocity);
		out.putShort(doorRetryMask);
		out.putShort(shrapnelRadius);
		// The damage record writes its own 12 bytes at the current position, in its read order.
		shrapnelDamage.write(out);
		out.putShort(hitShapes);
		out.putShort(hardDyingShapes);
		out.putShort(softDyingShapes);
		out.putShort(hardDeadShapes);
		out.putShort(softDeadShapes);
		out.putShort(stationaryShapes);
		out.putShort(movingShapes);
		out.putShort(teleportInShapes);
		out.putShort(teleportOutShapes);
		out.putShort(attackFrequency);
		// The attacks end the record, so after these the buffer stands exactly 156 bytes past
		// where write started.
		meleeAttack.write(out);
		rangedAttack.write(out);
	}

	/** The collection (bits 0-4 of the collection word), or -1 for none. */
	public short getCollection() {
		return collection.getCollection();
	}

	/**
	 * Negative values become -1, which means none; other values keep only bits 0-4, so 33 is
	 * stored as 1.
	 */
	public void setCollection(short collection) {
		this.collection.setCollection(collection);
	}

	/** The colour table (bits 5-7 of the collection word). */
	public short getCLUT() {
		return collection.getCLUT();
	}

	/**
	 * Keeps bits 0-2, so 9 becomes 1; the table reaches the written word only while a collection
	 * is set.
	 */
	public void setCLUT(short clut) {
		collection.setCLUT(clut);
	}

	public short getVitality() {
		return vitality;
	}

	/**
	 * Held as a signed short, so values above 32767 cannot be stored.
	 */
	public void setVitality(short vitality) {
		this.vitality = vitality;
	}

	/**
	 * A 32-bit word read whole from bytes 4 to 7; WadTool.checkFlag and addOrRemoveFlag work on
	 * int words like this one.
	 */
	public int getImmunities() {
		return immunities;
	}

	public void setImmunities(int immunities) {
		this.immunities = immunities;
	}

	public int getWeaknesses() {
		return weaknesses;
	}

	public void setWeaknesses(int weaknesses) {
		this.weaknesses = weaknesses;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Returns the int read from bytes 16 to 19.
	 */
	public int get_class() {
		return _class;
	}

	public void set_class(int _class) {
		this._class = _class;
	}

	public int getFriends() {
		return friends;
	}

	public void setFriends(int friends) {
		this.friends = friends;
	}

	public int getEnemies() {
		return enemies;
	}

	public void setEnemies(int enemies) {
		this.enemies = enemies;
	}

	public int getSoundPitch() {
		return soundPitch;
	}

	public void setSoundPitch(int soundPitch) {
		this.soundPitch = soundPitch;
	}

	public short getActivationSound() {
		return activationSound;
	}

	public void setActivationSound(short activationSound) {
		this.activationSound = activationSound;
	}

	public short getFriendlyActivationSound() {
		return friendlyActivationSound;
	}

	public void setFriendlyActivationSound(short friendlyActivationSound) {
		this.friendlyActivationSound = friendlyActivationSound;
	}

	public short getClearSound() {
		return clearSound;
	}

	public void setClearSound(short clearSound) {
		this.clearSound = clearSound;
	}

	public short getKillSound() {
		return killSound;
	}

	public void setKillSound(short killSound) {
		this.killSound = killSound;
	}

	public short getApologySound() {
		return apologySound;
	}

	public void setApologySound(short apologySound) {
		this.apologySound = apologySound;
	}

	public short getFriendlyFireSound() {
		return friendlyFireSound;
	}

	public void setFriendlyFireSound(short friendlyFireSound) {
		this.friendlyFireSound = friendlyFireSound;
	}

	public short getFlamingSound() {
		return flamingSound;
	}

	public void setFlamingSound(short flamingSound) {
		this.flamingSound = flamingSound;
	}

	public short getRandomSound() {
		return randomSound;
	}

	public void setRandomSound(short randomSound) {
		this.randomSound = randomSound;
	}

	public short getRandomSoundMask() {
		return randomSoundMask;
	}

	public void setRandomSoundMask(short randomSoundMask) {
		this.randomSoundMask = randomSoundMask;
	}

	public short getCarryingItemType() {
		return carryingItemType;
	}

	public void setCarryingItemType(short carryingItemType) {
		this.carryingItemType = carryingItemType;
	}

	public short getRadius() {
		return radius;
	}

	public void setRadius(short radius) {
		this.radius = radius;
	}

	public short getHeight() {
		return height;
	}

	public void setHeight(short height) {
		this.height = height;
	}

	public short getPreferredHoverHeight() {
		return preferredHoverHeight;
	}

	public void setPreferredHoverHeight(short preferredHoverHeight) {
		this.preferredHoverHeight = preferredHoverHeight;
	}

	public short getMinimumLedgeDelta() {
		return minimumLedgeDelta;
	}

	public void setMinimumLedgeDelta(short minimumLedgeDelta) {
		this.minimumLedgeDelta = minimumLedgeDelta;
	}

	public short getMaximumLedgeDelta() {
		return maximumLedgeDelta;
	}

	public void setMaximumLedgeDelta(short maximumLedgeDelta) {
		this.maximumLedgeDelta = maximumLedgeDelta;
	}

	public int getExternalVelocityScale() {
		return externalVelocityScale;
	}

	public void setExternalVelocityScale(int externalVelocityScale) {
		this.externalVelocityScale = externalVelocityScale;
	}

	public short getImpactEffect() {
		return impactEffect;
	}

	public void setImpactEffect(short impactEffect) {
		this.impactEffect = impactEffect;
	}

	public short getMeleeImpactEffect() {
		return meleeImpactEffect;
	}

	public void setMeleeImpactEffect(short meleeImpactEffect) {
		this.meleeImpactEffect = meleeImpactEffect;
	}

	public short getContrailEffect() {
		return contrailEffect;
	}

	public void setContrailEffect(short contrailEffect) {
		this.contrailEffect = contrailEffect;
	}

	public short getHalfVisualArc() {
		return halfVisualArc;
	}

	public void setHalfVisualArc(short halfVisualArc) {
		this.halfVisualArc = halfVisualArc;
	}

	public short getHalfVerticalVisualArc() {
		return halfVerticalVisualArc;
	}

	public void setHalfVerticalVisualArc(short halfVerticalVisualArc) {
		this.halfVerticalVisualArc = halfVerticalVisualArc;
	}

	public short getVisualRange() {
		return visualRange;
	}

	public void setVisualRange(short visualRange) {
		this.visualRange = visualRange;
	}

	public short getDarkVisualRange() {
		return darkVisualRange;
	}

	public void setDarkVisualRange(short darkVisualRange) {
		this.darkVisualRange = darkVisualRange;
	}

	public short getIntelligence() {
		return intelligence;
	}

	public void setIntelligence(short intelligence) {
		this.intelligence = intelligence;
	}

	public short getSpeed() {
		return speed;
	}

	public void setSpeed(short speed) {
		this.speed = speed;
	}

	public short getGravity() {
		return gravity;
	}

	public void setGravity(short gravity) {
		this.gravity = gravity;
	}

	public short getTerminalVelocity() {
		return terminalVelocity;
	}

	public void setTerminalVelocity(short terminalVelocity) {
		this.terminalVelocity = terminalVelocity;
	}

	public short getDoorRetryMask() {
		return doorRetryMask;
	}

	public void setDoorRetryMask(short doorRetryMask) {
		this.doorRetryMask = doorRetryMask;
	}

	public short getShrapnelRadius() {
		return shrapnelRadius;
	}

	public void setShrapnelRadius(short shrapnelRadius) {
		this.shrapnelRadius = shrapnelRadius;
	}

	/**
	 * Returns the live nested object, so changes made to it appear in the next write without
	 * calling the setter.
	 */
	public DamageDefinition getShrapnelDamage() {
		return shrapnelDamage;
	}

	/**
	 * Replaces the object that read fills and write emits; passing null makes both throw
	 * NullPointerException, since they call it directly.
	 */
	public void setShrapnelDamage(DamageDefinition shrapnelDamage) {
		this.shrapnelDamage = shrapnelDamage;
	}

	public short getHitShapes() {
		return hitShapes;
	}

	public void setHitShapes(short hitShapes) {
		this.hitShapes = hitShapes;
	}

	public short getHardDyingShapes() {
		return hardDyingShapes;
	}

	public void setHardDyingShapes(short hardDyingShapes) {
		this.hardDyingShapes = hardDyingShapes;
	}

	public short getSoftDyingShapes() {
		return softDyingShapes;
	}

	public void setSoftDyingShapes(short softDyingShapes) {
		this.softDyingShapes = softDyingShapes;
	}

	public short getHardDeadShapes() {
		return hardDeadShapes;
	}

	public void setHardDeadShapes(short hardDeadShapes) {
		this.hardDeadShapes = hardDeadShapes;
	}

	public short getSoftDeadShapes() {
		return softDeadShapes;
	}

	public void setSoftDeadShapes(short softDeadShapes) {
		this.softDeadShapes = softDeadShapes;
	}

	public short getStationaryShapes() {
		return stationaryShapes;
	}

	public void setStationaryShapes(short stationaryShapes) {
		this.stationaryShapes = stationaryShapes;
	}

	public short getMovingShapes() {
		return movingShapes;
	}

	public void setMovingShapes(short movingShapes) {
		this.movingShapes = movingShapes;
	}

	public short getTeleportInShapes() {
		return teleportInShapes;
	}

	public void setTeleportInShapes(short teleportInShapes) {
		this.teleportInShapes = teleportInShapes;
	}

	public short getTeleportOutShapes() {
		return teleportOutShapes;
	}

	public void setTeleportOutShapes(short teleportOutShapes) {
		this.teleportOutShapes = teleportOutShapes;
	}

	public short getAttackFrequency() {
		return attackFrequency;
	}

	public void setAttackFrequency(short attackFrequency) {
		this.attackFrequency = attackFrequency;
	}

	/**
	 * Returns the live object, as getShrapnelDamage does; read fills it in place rather than
	 * replacing it.
	 */
	public AttackDefinition getMeleeAttack() {
		return meleeAttack;
	}

	/**
	 * The object given becomes the one that read overwrites and write emits, so giving the same
	 * object to two monsters ties their melee attacks together.
	 */
	public void setMeleeAttack(AttackDefinition meleeAttack) {
		this.meleeAttack = meleeAttack;
	}

	public AttackDefinition getRangedAttack() {
		return rangedAttack;
	}

	/**
	 * Follows the same rules as setMeleeAttack; the ranged attack is written last, at bytes 140 to
	 * 155.
	 */
	public void setRangedAttack(AttackDefinition rangedAttack) {
		this.rangedAttack = rangedAttack;
	}
}
