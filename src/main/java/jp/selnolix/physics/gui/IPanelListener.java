/*
 * Declares the one callback through which a panel receives physics data to display.
 */
package jp.selnolix.physics.gui;

import src.backend.wad.physics.PhysicsData;

public interface IPanelListener {
    public abstract void update(PhysicsData data);
}
