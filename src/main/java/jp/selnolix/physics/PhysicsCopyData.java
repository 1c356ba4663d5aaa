/*
 * Remembers the source of a copy as a panel kind and an entry index, and copies the fields of that
 * source entry onto a target entry of the same kind. copy looks up both entries through UITool,
 * sets the target's fields one by one from the source, then reloads the matching panel from the
 * frame's physics data. Nested attack, damage and trigger definitions go through CopyUtil.deepCopy
 * instead of being handed across directly. Both indexes start at -1 and reset puts them back
 * there, and isValid reports whether both are zero or more before a copy.
 */
package jp.selnolix.physics;

import java.io.IOException;

import javax.swing.JOptionPane;

import jp.selnolix.common.data.CopyUtil;
import jp.selnolix.common.gui.UITool;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.AttackDefinition;
import src.backend.wad.physics.DamageDefinition;
import src.backend.wad.physics.FXpxEntry;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PRpxEntry;
import src.backend.wad.physics.PXpxEntry;
import src.backend.wad.physics.TriggerDefinition;
import src.backend.wad.physics.WPpxEntry;

public class PhysicsCopyData {
	/**
	 * These are the panel kinds stored in nCopyPanelFrom; copy picks its branch by comparing
	 * against them and rejects any other value, -1 included.
	 */
	public static final int PANEL_MONSTER = 0;
	public static final int PANEL_EFFECT = 1;
	public static final int PANEL_PROJECTILE = 2;
	public static final int PANEL_PHYSICS = 3;
	public static final int PANEL_WEAPON = 4;

	/**
	 * Both fields are -1 when no source has been recorded, and their setters accept any int
	 * without a check.
	 */
	private int nCopyPanelFrom = -1;
	private int nCopyEntryFrom = -1;

	MainPhysicsFrame parent;
	
	public PhysicsCopyData(MainPhysicsFrame frame) {
		this.parent = frame;
	}

	/**
	 * Clears the source, so isValid returns false until both indexes are set again.
	 */
	public void reset() {
		nCopyPanelFrom = -1;
		nCopyEntryFrom = -1;
	}

	public int getNCopyPanelFrom() {
		return nCopyPanelFrom;
	}

	public void setNCopyPanelFrom(int copyPanelFrom) {
		nCopyPanelFrom = copyPanelFrom;
	}

	public int getNCopyEntryFrom() {
		return nCopyEntryFrom;
	}

	public void setNCopyEntryFrom(int copyEntryFrom) {
		nCopyEntryFrom = copyEntryFrom;
	}

	/**
	 * 
	 * @param nTargetEntry
	 *            コピー先
	 */
	public boolean copy(int nTargetEntry) {
		// Only the entry index is compared, not the panel kind: with source entry 3 and target 3
		// this returns true and changes nothing.
		if (nTargetEntry == this.getNCopyEntryFrom()) {
			return true;
		}
		// Any lookup or deep-copy failure lands in a catch below, which prints the stack trace and
		// returns false without reloading a panel.
		try {
			if (this
					.getNCopyPanelFrom() == PhysicsCopyData.PANEL_MONSTER) {
				// Both entries are fetched before any field is written, so a bad index throws
				// before the target has changed.
				MNpxEntry copyEntry = UITool.getMNpxEntry(parent, nCopyEntryFrom);
				MNpxEntry clonedEntry = UITool.getMNpxEntry(parent, nTargetEntry);
				clonedEntry.set_class(copyEntry.get_class());
				clonedEntry.setActivationSound(copyEntry.getActivationSound());
				clonedEntry.setApologySound(copyEntry.getApologySound());
				clonedEntry.setAttackFrequency(copyEntry.getAttackFrequency());
				clonedEntry.setCarryingItemType(copyEntry
						.getCarryingItemType());
				clonedEntry.setClearSound(copyEntry.getClearSound());
				clonedEntry.setCLUT(copyEntry.getCLUT());
				clonedEntry.setCollection(copyEntry.getCollection());
				clonedEntry.setContrailEffect(copyEntry.getContrailEffect());
				clonedEntry.setDarkVisualRange(copyEntry.getDarkVisualRange());
				clonedEntry.setDoorRetryMask(copyEntry.getDoorRetryMask());
				clonedEntry.setEnemies(copyEntry.getEnemies());
				clonedEntry.setExternalVelocityScale(copyEntry
						.getExternalVelocityScale());
				clonedEntry.setFlags(copyEntry.getFlags());
				clonedEntry.setFlamingSound(copyEntry.getFlamingSound());
				clonedEntry.setFriendlyActivationSound(copyEntry
						.getFriendlyActivationSound());
				clonedEntry.setFriendlyFireSound(copyEntry
						.getFriendlyFireSound());
				clonedEntry.setFriends(copyEntry.getFriends());
				clonedEntry.setGravity(copyEntry.getGravity());
				clonedEntry.setHalfVerticalVisualArc(copyEntry
						.getHalfVerticalVisualArc());
				clonedEntry.setHalfVisualArc(copyEntry.getHalfVisualArc());
				clonedEntry
						.setHardDeadShapes(copyEntry.getHardDeadShapes());
				clonedEntry
						.setHardDyingShapes(copyEntry.getHardDyingShapes());
				clonedEntry.setHeight(copyEntry.getHeight());
				clonedEntry.setHitShapes(copyEntry.getHitShapes());
				clonedEntry.setImmunities(copyEntry.getImmunities());
				clonedEntry.setImpactEffect(copyEntry.getImpactEffect());
				clonedEntry.setIntelligence(copyEntry.getIntelligence());
				clonedEntry.setKillSound(copyEntry.getKillSound());
				clonedEntry.setMaximumLedgeDelta(copyEntry
						.getMaximumLedgeDelta());
				// If deepCopy throws here, the fields already set on the target stay changed while
				// the later fields keep their old values.
				clonedEntry.setMeleeAttack((AttackDefinition) CopyUtil
						.deepCopy(copyEntry.getMeleeAttack()));
				clonedEntry.setMeleeImpactEffect(copyEntry
						.getMeleeImpactEffect());
				clonedEntry.setMinimumLedgeDelta(copyEntry
						.getMinimumLedgeDelta());
				clonedEntry.setMovingShapes(copyEntry.getMovingShapes());
				clonedEntry.setPreferredHoverHeight(copyEntry
						.getPreferredHoverHeight());
				clonedEntry.setRadius(copyEntry.getRadius());
				clonedEntry.setRandomSound(copyEntry.getRandomSound());
				clonedEntry.setRandomSoundMask(copyEntry.getRandomSoundMask());
				clonedEntry.setRangedAttack((AttackDefinition) CopyUtil
						.deepCopy(copyEntry.getRangedAttack()));
				clonedEntry.setShrapnelDamage((DamageDefinition) CopyUtil
						.deepCopy(copyEntry.getShrapnelDamage()));
				clonedEntry.setShrapnelRadius(copyEntry.getShrapnelRadius());
				clonedEntry.setSoftDeadShapes(copyEntry.getSoftDeadShapes());
				clonedEntry.setSoftDyingShapes(copyEntry.getSoftDyingShapes());
				clonedEntry.setSoundPitch(copyEntry.getSoundPitch());
				clonedEntry.setSpeed(copyEntry.getSpeed());
				clonedEntry.setStationaryShapes(copyEntry
						.getStationaryShapes());
				clonedEntry
						.setTeleportInShapes(copyEntry.getTeleportInShapes());
				clonedEntry.setTeleportOutShapes(copyEntry
						.getTeleportOutShapes());
				clonedEntry.setTerminalVelocity(copyEntry
						.getTerminalVelocity());
				clonedEntry.setVisualRange(copyEntry.getVisualRange());
				clonedEntry.setVitality(copyEntry.getVitality());
				clonedEntry.setWeaknesses(copyEntry.getWeaknesses());
				// Reloads the monster panel from the whole physics data so the target's new values
				// appear.
				parent.getMonsterPanel()
						.update(parent.getPhysics());
			} else if (this
					.getNCopyPanelFrom() == PhysicsCopyData.PANEL_EFFECT) {
				FXpxEntry copyEntry = UITool.getFXpxEntry(parent, nCopyEntryFrom);
				FXpxEntry clonedEntry = UITool.getFXpxEntry(parent, nTargetEntry);
				// Effect entries have no nested definitions here, so every field passes straight
				// from getter to setter.
				clonedEntry.setCLUT(copyEntry.getCLUT());
				clonedEntry.setCollection(copyEntry.getCollection());
				clonedEntry.setDelay(copyEntry.getDelay());
				clonedEntry.setDelaySound(copyEntry.getDelaySound());
				clonedEntry.setFlags(copyEntry.getFlags());
				clonedEntry.setShape(copyEntry.getShape());
				clonedEntry.setSoundPitch(copyEntry.getSoundPitch());
				parent.getEffectPanel()
						.update(parent.getPhysics());
			} else if (this
					.getNCopyPanelFrom() == PhysicsCopyData.PANEL_PROJECTILE) {
				PRpxEntry copyEntry = UITool.getPRpxEntry(parent, nCopyEntryFrom);
				PRpxEntry clonedEntry = UITool.getPRpxEntry(parent, nTargetEntry);
				clonedEntry.setAreaOfEffect(copyEntry.getAreaOfEffect());
				clonedEntry.setCLUT(copyEntry.getCLUT());
				clonedEntry.setCollection(copyEntry.getCollection());
				clonedEntry.setContrailEffect(copyEntry.getContrailEffect());
				// The damage definition is copied through CopyUtil.deepCopy, which can throw the
				// IOException and ClassNotFoundException caught below.
				clonedEntry.setDamage((DamageDefinition) CopyUtil
						.deepCopy(copyEntry.getDamage()));
				clonedEntry.setDetonationEffect(copyEntry
						.getDetonationEffect());
				clonedEntry.setFlags(copyEntry.getFlags());
				clonedEntry.setFlybySound(copyEntry.getFlybySound());
				clonedEntry.setMaximumContrails(copyEntry
						.getMaximumContrails());
				clonedEntry.setMaximumRange(copyEntry.getMaximumRange());
				clonedEntry.setMediaDetonationEffect(copyEntry
						.getMediaDetonationEffect());
				clonedEntry.setMediaProjectilePromotion(copyEntry
						.getMediaProjectilePromotion());
				clonedEntry.setRadius(copyEntry.getRadius());
				clonedEntry.setReboundSound(copyEntry.getReboundSound());
				clonedEntry.setShape(copyEntry.getShape());
				clonedEntry.setSoundPitch(copyEntry.getSoundPitch());
				clonedEntry.setSpeed(copyEntry.getSpeed());
				clonedEntry.setTicksBetweenContrails(copyEntry
						.getTicksBetweenContrails());
				parent.getProjectilePanel().update(parent.getPhysics());
			} else if (this
					.getNCopyPanelFrom() == PhysicsCopyData.PANEL_PHYSICS) {
				PXpxEntry copyEntry = UITool.getPXpxEntry(parent, nCopyEntryFrom);
				PXpxEntry clonedEntry = UITool.getPXpxEntry(parent, nTargetEntry);
				// Every physics value passes straight from getter to setter, so this branch can
				// fail only in the entry lookups above.
				clonedEntry.setAcceleration(copyEntry.getAcceleration());
				clonedEntry.setAirborneDeceleration(copyEntry
						.getAirborneDeceleration());
				clonedEntry.setAngularAcceleration(copyEntry
						.getAngularAcceleration());
				clonedEntry.setAngularDeceleration(copyEntry
						.getAngularDeceleration());
				clonedEntry.setAngularRecenteringVelocity(copyEntry
						.getAngularRecenteringVelocity());
				clonedEntry.setCameraHeight(copyEntry.getCameraHeight());
				clonedEntry.setClimbingAcceleration(copyEntry
						.getClimbingAcceleration());
				clonedEntry.setDeadHeight(copyEntry.getDeadHeight());
				clonedEntry.setDeceleration(copyEntry.getDeceleration());
				clonedEntry.setExternalAngularDeceleration(copyEntry
						.getExternalAngularDeceleration());
				clonedEntry.setExternalDeceleration(copyEntry
						.getExternalDeceleration());
				clonedEntry.setFastAngularMaximum(copyEntry
						.getFastAngularMaximum());
				clonedEntry.setFastAngularVelocity(copyEntry
						.getFastAngularVelocity());
				clonedEntry.setGravitationalAcceleration(copyEntry
						.getGravitationalAcceleration());
				clonedEntry.setHalfCameraSeparation(copyEntry
						.getHalfCameraSeparation());
				clonedEntry.setHeight(copyEntry.getHeight());
				clonedEntry.setMaximumAngularVelocity(copyEntry
						.getMaximumAngularVelocity());
				clonedEntry.setMaximumBackwardVelocity(copyEntry
						.getMaximumBackwardVelocity());
				clonedEntry.setMaximumElevation(copyEntry
						.getMaximumElevation());
				clonedEntry.setMaximumForwardVelocity(copyEntry
						.getMaximumForwardVelocity());
				clonedEntry.setMaximumPerpendicularVelocity(copyEntry
						.getMaximumPerpendicularVelocity());
				clonedEntry.setRadius(copyEntry.getRadius());
				clonedEntry.setSplashHeight(copyEntry.getSplashHeight());
				clonedEntry.setStepAmplitude(copyEntry.getStepAmplitude());
				clonedEntry.setStepDelta(copyEntry.getStepDelta());
				clonedEntry.setTerminalVelocity(copyEntry
						.getTerminalVelocity());
				parent.getPhysicsPanel().update(parent.getPhysics());
			} else if (this
					.getNCopyPanelFrom() == PhysicsCopyData.PANEL_WEAPON) {
				WPpxEntry copyEntry = UITool.getWPpxEntry(parent, nCopyEntryFrom);
				WPpxEntry clonedEntry = UITool.getWPpxEntry(parent, nTargetEntry);
				clonedEntry.setAwaitReloadTicks(copyEntry
						.getAwaitReloadTicks());
				clonedEntry.setBobAmplitude(copyEntry.getBobAmplitude());
				clonedEntry
						.setChargedShape(copyEntry.getChargedShape());
				clonedEntry.setChargingShape(copyEntry.getChargingShape());
				clonedEntry.setCLUT(copyEntry.getCLUT());
				clonedEntry.setCollection(copyEntry.getCollection());
				clonedEntry.setFinishLoadingTicks(copyEntry
						.getFinishLoadingTicks());
				clonedEntry.setFiringIntensityDecayTicks(copyEntry
						.getFiringIntensityDecayTicks());
				clonedEntry.setFiringLightIntensity(copyEntry
						.getFiringLightIntensity());
				clonedEntry.setFiringShape(copyEntry.getFiringShape());
				clonedEntry.setFlags(copyEntry.getFlags());
				clonedEntry.setHorizontalAmplitude(copyEntry
						.getHorizontalAmplitude());
				clonedEntry.setIdleHeight(copyEntry.getIdleHeight());
				clonedEntry.setIdleShape(copyEntry.getIdleShape());
				clonedEntry.setIdleWidth(copyEntry.getIdleWidth());
				clonedEntry.setItemType(copyEntry.getItemType());
				clonedEntry.setKickHeight(copyEntry.getKickHeight());
				clonedEntry.setLoadingTicks(copyEntry.getLoadingTicks());
				clonedEntry.setPowerupTicks(copyEntry.getPowerupTicks());
				clonedEntry.setPowerupType(copyEntry.getPowerupType());
				clonedEntry.setReadyTicks(copyEntry.getReadyTicks());
				clonedEntry.setReloadHeight(copyEntry.getReloadHeight());
				clonedEntry.setReloadingShape(copyEntry
						.getReloadingShape());
				clonedEntry.setWeaponClass(copyEntry.getWeaponClass());
				// Triggers 0 and 1 are deep-copied one at a time and set by index, so the source's
				// trigger array must have at least two entries.
				clonedEntry
						.setWeaponsByTrigger(
								0,
								(TriggerDefinition) CopyUtil.deepCopy(copyEntry
										.getWeaponsByTrigger()[0]));
				clonedEntry
						.setWeaponsByTrigger(
								1,
								(TriggerDefinition) CopyUtil.deepCopy(copyEntry
										.getWeaponsByTrigger()[1]));
				parent.getWeaponPanel()
						.update(parent.getPhysics());
			} else {
				// Reached when the stored panel kind matches none of the constants, for example
				// after reset: copy(5) shows "invalid panel type" and returns false.
				JOptionPane.showMessageDialog(parent, "invalid panel type");
				return false;
			}
			// Reached only after a branch has set its fields and reloaded its panel.
			return true;
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
			return false;
		} catch (NoSelectedException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}

	}

	public boolean isValid() {
		// Both indexes must be zero or more: panel 4 with entry 0 is valid, while panel 0 with
		// entry -1 is not.
		if (this.getNCopyEntryFrom() >= 0
				&& this.getNCopyPanelFrom() >= 0) {
			return true;
		} else {
			return false;
		}
	}
}
