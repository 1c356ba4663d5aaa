/*
 * Edits the attack settings of the monster entry chosen in the monster panel: attack frequency,
 * the melee and ranged attack definitions, the shrapnel radius and damage, and the two impact
 * effects. The constructor builds the widgets, with a document listener on the text fields and
 * this panel as action listener on the combo boxes and the checkbox. Text edits go through
 * docChanged and choices through actionPerformed; both write into the MNpxEntry returned by
 * UITool.getMNpxEntry and then call monsterPanel.update. update(PhysicsData) copies entry values
 * back into the widgets, and the inherited isLock flag stops those programmatic writes from
 * flowing back into the entry.
 */
package jp.selnolix.physics.gui.monster;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.AttackDefinition;
import src.backend.wad.physics.DamageDefinition;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PhysicsData;

public class MPAttackPanel extends AbstractMonsterChildPanel implements ActionListener, IPanelListener {
    
    private JTextField txtAttackFrequency;
    
    /**
     * docChanged and update map indices 0 to 6 to repetitions, error, range, attack shape, dx, dy
     * and dz, so reordering these labels means reordering both methods too; index 3 is labelled
     * Sequence ID but stored as the attack shape.
     */
    private static final String[] ATTACK_ITEM_NAMES = {"Repetitions", "Error", "Range", "Sequence ID", "delta x", "delta y", "delta z"};
    
    /**
     * Widgets for one attack: txtType shows the numeric type next to cmbType, which lists
     * projectile type names, and txtItems has one field per ATTACK_ITEM_NAMES entry.
     */
    class AttackComponent {
        JTextField txtType;
        JComboBox cmbType;
        JTextField[] txtItems;
        
        AttackComponent(){
            PhysicsPreferences pref = PhysicsPreferences.getInstance();
            txtItems = new JTextField[ATTACK_ITEM_NAMES.length];
            txtType = new JTextField(3);
            cmbType = new JComboBox(pref.getProjectileTypeNames().asArray());
            for(int i = 0; i < ATTACK_ITEM_NAMES.length; i++){
                txtItems[i] = new JTextField(8);
            }
        }
    }
    
    /**
     * Slot 0 is melee and slot 1 is ranged in setupAttack, docChanged, actionPerformed and update
     * alike; both slots are filled only when setupAttack runs.
     */
    private AttackComponent[] attackComponents = new AttackComponent[2];
    
    /**
     * Shrapnel widgets: cmbType lists damage names and goes to the damage type; chkAlien is stored
     * as damage flags 1 or 0; base, random and scale go to the matching DamageDefinition fields.
     */
    class ShrapnelComponent{
        JTextField txtRadius;
        JTextField txtType;
        JComboBox cmbType;
        JCheckBox chkAlien;//影響ゲームの難易度
        JTextField txtBase, txtRandom, txtScale;//Calculation
        
        ShrapnelComponent(){
            txtRadius = new JTextField(8);
            PhysicsPreferences pref = PhysicsPreferences.getInstance();
            txtType = new JTextField(3);
            cmbType = new JComboBox(pref.getDamageNames().asArray());
            chkAlien = new JCheckBox("Rely on difficulty (Alien damage)");
            
            txtBase = new JTextField(8);
            txtRandom = new JTextField(8);
            txtScale = new JTextField(8);
        }
    }
    /**
     * Created in setupShrapnel, so it stays null until the constructor has reached setupMisc.
     */
    private ShrapnelComponent shrapnel;
    
    /**
     * Ranged impact effect, written with setImpactEffect; the text field echoes the chosen index.
     */
    JTextField txtImpactEffect;
    JComboBox cmbImpactEffect;
    
    JTextField txtMeleeImpactEffect;
    JComboBox cmbMeleeImpactEffect;
    
    private static final long serialVersionUID = 1L;

    /**
     * Each setup call hands docListener to UITool, so the listener has to exist before setupAttack
     * and setupMisc run.
     */
    public MPAttackPanel(MainPhysicsFrame p, MonsterPanel mp) {
        super(p, mp);
        docListener  = new DocumentListener(){
            public void changedUpdate(DocumentEvent event){docChanged(event);}
            public void insertUpdate(DocumentEvent event){docChanged(event);}
            public void removeUpdate(DocumentEvent event){docChanged(event);}
        };
        
        // Three rows stacked vertically: frequency, then the melee and ranged boxes, then shrapnel
        // and impact effects.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        //並び：攻撃の周波数、近接、遠隔の並び
        JPanel freq = new JPanel();
        freq.add(new JLabel("Attck frequency:"));
        txtAttackFrequency = new JTextField(8);
        // This field is not built through UITool, so the listener is attached here by hand.
        txtAttackFrequency.getDocument().addDocumentListener(docListener);
        freq.add(txtAttackFrequency);
        add(freq);
        
        JPanel attackPanel = new JPanel();
        setupAttack(attackPanel);
        add(attackPanel);
        
        
        JPanel miscPanel = new JPanel();
        setupMisc(miscPanel);
        add(miscPanel);
        
    }
    
    /**
     * Puts the shrapnel box to the left of the impact effect box in one horizontal row.
     */
    private void setupMisc(JPanel panel){
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        
        JPanel shrapnelPanel = new JPanel();
        setupShrapnel(shrapnelPanel);
        panel.add(shrapnelPanel);
        
        JPanel effectPanel = new JPanel();
        setupEffect(effectPanel);
        panel.add(effectPanel);
    }
    
    /**
     * Two-row grid, ranged effect at row 0 and melee effect at row 1; both combos take the same
     * effect type name list, with the same editable, extra and label arguments used for every
     * combo in this panel.
     */
    private void setupEffect(JPanel panel){
        panel.setBorder(new TitledBorder("Impact effect"));
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 0;
        boolean isEditable;
        boolean hasExtra; String extraLabel;
        final int dx = 0;
        
        PhysicsPreferences pref = PhysicsPreferences.getInstance();
        //遠隔
        txtImpactEffect = new JTextField(3);
        cmbImpactEffect = new JComboBox(pref.getEffectTypeNames().asArray());
        isEditable = false;
        hasExtra = true;
        extraLabel = "*NONE*";
        UITool.addNormalComboBox(dx, "Ranged effect",
                txtImpactEffect, cmbImpactEffect, panel, layout,
                gbc, isEditable, hasExtra, extraLabel, this, docListener);
        //近接
        gbc.gridy++;
        txtMeleeImpactEffect = new JTextField(3);
        cmbMeleeImpactEffect = new JComboBox(pref.getEffectTypeNames().asArray());
        isEditable = false;
        hasExtra = true;
        extraLabel = "*NONE*";
        UITool.addNormalComboBox(dx, "Melee effect",
                txtMeleeImpactEffect, cmbMeleeImpactEffect, panel, layout,
                gbc, isEditable, hasExtra, extraLabel, this, docListener);
    }
    
    /**
     * Shrapnel box, top to bottom: a grid with radius and damage type, the difficulty checkbox,
     * then a grid with base, random and scale.
     */
    private void setupShrapnel(JPanel panel){
        panel.setBorder(new TitledBorder("Shrapnel"));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        shrapnel = new ShrapnelComponent();
        {//半径とダメージタイプ
            JPanel above = new JPanel();
            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            above.setLayout(layout);
            
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridy = 0;
            boolean isEditable;
            boolean hasExtra; String extraLabel;
            final int dx = 0;
            
            //半径
            UITool.addNormalTextField(dx, "Radius",
                    shrapnel.txtRadius , above, layout, gbc, docListener);
            //ダメージタイプ
            gbc.gridy++;
            isEditable = false;
            hasExtra = true;
            extraLabel = "*NONE*";
            UITool.addNormalComboBox(dx, "Damage type",
                    shrapnel.txtType, shrapnel.cmbType, above, layout,
                    gbc, isEditable, hasExtra, extraLabel, this, docListener);
            panel.add(above);
        }
        panel.add(shrapnel.chkAlien);
        // The checkbox is added outside UITool, so its action listener is attached here;
        // actionPerformed tells it apart by source.
        shrapnel.chkAlien.addActionListener(this);
        {//計算方法
            JPanel under = new JPanel();
            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            under.setLayout(layout);
            
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridy = 0;
            final int dx = 0;
            
            //基礎
            UITool.addNormalTextField(dx, "Base",
                    shrapnel.txtBase , under, layout, gbc, docListener);
            gbc.gridy++;
            //乱数
            UITool.addNormalTextField(dx, "Random",
                    shrapnel.txtRandom , under, layout, gbc, docListener);
            gbc.gridy++;
            //単位
            UITool.addNormalTextField(dx, "Scale",
                    shrapnel.txtScale , under, layout, gbc, docListener);
            
            panel.add(under);
        }
    }
    
    /**
     * Builds the melee box and then the ranged box; each grid has the type combo at row 0 and the
     * seven ATTACK_ITEM_NAMES fields at rows 1 to 7.
     */
    private void setupAttack(JPanel panel){
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        for(int attackComIndex = 0; attackComIndex < 2; attackComIndex++){
            JPanel p = new JPanel();
            // The empty title is used only if the loop bound grows past the two handled indices.
            String title = "";
            if(attackComIndex == 0){//近接
                title = "Melee attack";
            }else if(attackComIndex == 1){//遠隔
                title = "Ranged attack";
            }
            p.setBorder(new TitledBorder(title));
            // AttackComponent is an inner class, so each instance is bound to this panel.
            attackComponents[attackComIndex] = new MPAttackPanel.AttackComponent();
            
            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            p.setLayout(layout);
            
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridy = 0;
            final int dx = 0;
            boolean isEditable = false;
            boolean hasExtra = true;
            String extraLabel = "*NONE*";
            UITool.addNormalComboBox(dx, "Type",
                    attackComponents[attackComIndex].txtType,
                    attackComponents[attackComIndex].cmbType,
                    p, layout, gbc, isEditable, hasExtra, extraLabel, this, docListener);
            
            for(int i = 0; i < ATTACK_ITEM_NAMES.length; i++){
                gbc.gridy++;
                UITool.addNormalTextField(dx, ATTACK_ITEM_NAMES[i],
                        attackComponents[attackComIndex].txtItems[i],
                        p, layout, gbc, docListener);
            }
            panel.add(p);
        }
    }
    
    /**
     * Marks the data as modified before parsing, so even text that fails to parse sets the flag.
     * The whole document is parsed, and most values are cast to short without a range check:
     * typing 70000 as the radius stores 70000 minus 65536, which is 4464. Empty or non-numeric
     * text throws NumberFormatException, which is caught with nothing written and no
     * monsterPanel.update.
     */
    private void docChanged(DocumentEvent event){
        // isLock is set while update or a handler writes text fields, so those writes return here
        // without touching the entry.
        if(isLock) return;
        parent.setModified(true);
        isLock = true;
        try {
            MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
            Document doc = event.getDocument();
            String text = doc.getText(0, doc.getLength());
            int intVal = Integer.parseInt(text);
            // Fetched ahead of the branch chain even when the edited field is not a shrapnel
            // field.
            DamageDefinition damage = entry.getShrapnelDamage();
            if(doc == txtAttackFrequency.getDocument()){
                entry.setAttackFrequency((short)intVal);
            }else if(doc == shrapnel.txtRadius.getDocument()){
                entry.setShrapnelRadius((short) intVal);
            }else if(doc == shrapnel.txtBase.getDocument()){
                damage.setBase((short) intVal);
            }else if(doc == shrapnel.txtRandom.getDocument()){
                damage.setRandom((short) intVal);
            }else if(doc == shrapnel.txtScale.getDocument()){
                // Scale is passed as the full int, unlike the other fields, which are cast to
                // short.
                damage.setScale(intVal);
            }else{
                // Tries the melee slot and then the ranged slot; a document that matches no branch
                // changes nothing, yet monsterPanel.update still runs.
                for(int i = 0; i < 2; i++){
                    
                    AttackDefinition attack = null;
                    if(i == 0){
                        attack = entry.getMeleeAttack();
                    }else{
                        attack = entry.getRangedAttack();
                    }
                    
                    if(doc == attackComponents[i].txtItems[0].getDocument()){
                        attack.setRepetitions((short)intVal);
                    }else if(doc == attackComponents[i].txtItems[1].getDocument()){
                        attack.setError((short)intVal);
                    }else if(doc == attackComponents[i].txtItems[2].getDocument()){
                        attack.setRange((short)intVal);
                    }else if(doc == attackComponents[i].txtItems[3].getDocument()){
                        attack.setAttackShape((short)intVal);
                    }else if(doc == attackComponents[i].txtItems[4].getDocument()){
                        attack.setDx((short)intVal);
                    }else if(doc == attackComponents[i].txtItems[5].getDocument()){
                        attack.setDy((short)intVal);
                    }else if(doc == attackComponents[i].txtItems[6].getDocument()){
                        attack.setDz((short)intVal);
                    }
                    
                }
            }
            // Refreshes the monster panel after the write, passing this panel as the source.
            monsterPanel.update(parent.getPhysics(), this);
        } catch (NumberFormatException e) {
        } catch (OutOfEntriesIndexException e) {
            e.printStackTrace();
        } catch (NoSelectedException e) {
        } catch (BadLocationException e) {
            e.printStackTrace();
        } finally{
            // Releases the lock even when an exception escapes the try, so later edits are not
            // ignored for good.
            isLock = false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if(isLock) return;
        parent.setModified(true);
        isLock = true;
        try {
            MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
            Object obj = event.getSource();
            if(obj == attackComponents[0].cmbType){
                AttackDefinition attack = entry.getMeleeAttack();
                // Passes the combo's last model index and -1, the same -1 that update passes to
                // setComboBoxAndTextField for this field.
                short sel = UITool.getComboBoxIndex(attackComponents[0].cmbType, attackComponents[0].cmbType.getModel().getSize()-1, (short) -1);
                attack.setType(sel);
                attackComponents[0].txtType.setText(sel+"");
            }else if(obj == attackComponents[1].cmbType){
                AttackDefinition attack = entry.getRangedAttack();
                short sel = UITool.getComboBoxIndex(attackComponents[1].cmbType, attackComponents[1].cmbType.getModel().getSize()-1, (short) -1);
                attack.setType(sel);
                attackComponents[1].txtType.setText(sel+"");
            }else if(obj == shrapnel.cmbType){
                DamageDefinition damage = entry.getShrapnelDamage();
                short sel = UITool.getComboBoxIndex(shrapnel.cmbType, shrapnel.cmbType.getModel().getSize()-1, (short) -1);
                damage.setType(sel);
                shrapnel.txtType.setText(sel+"");
            }else if(obj == shrapnel.chkAlien){
                DamageDefinition damage = entry.getShrapnelDamage();
                // Stores exactly 1 or 0, while update ticks the box for any nonzero flags value,
                // so toggling replaces a loaded value such as 4 with 1 or 0.
                damage.setFlags(shrapnel.chkAlien.isSelected() ? (short)1 : (short)0);
            }else if(obj == cmbImpactEffect){
                short sel = UITool.getComboBoxIndex(cmbImpactEffect, cmbImpactEffect.getModel().getSize()-1, (short) -1);
                txtImpactEffect.setText(sel+"");
                entry.setImpactEffect(sel);
            }else if(obj == cmbMeleeImpactEffect){
                short sel = UITool.getComboBoxIndex(cmbMeleeImpactEffect, cmbMeleeImpactEffect.getModel().getSize()-1, (short) -1);
                txtMeleeImpactEffect.setText(sel+"");
                entry.setMeleeImpactEffect(sel);
            }
            // Runs for every action source, even one matched by no branch.
            monsterPanel.update(parent.getPhysics(), this);
        } catch (OutOfEntriesIndexException e) {
            e.printStackTrace();
        } catch (NoSelectedException e) {
        } finally{
            isLock = false;
        }
    }
    
    @Override
    public void update(PhysicsData physics) {
        isLock = true;
        try {
            MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
            txtAttackFrequency.setText(entry.getAttackFrequency()+"");
            // Slot 0 takes the melee attack and slot 1 the ranged attack, matching the order used
            // in setupAttack.
            for(int attackId = 0; attackId < 2; attackId++){
                
                AttackDefinition attack = null;
                if(attackId == 0){
                    attack = entry.getMeleeAttack();
                }else if(attackId == 1){
                    attack = entry.getRangedAttack();
                }
                
                UITool.setComboBoxAndTextField(
                        attackComponents[attackId].txtType,
                        attackComponents[attackId].cmbType,
                        attack.getType(), -1);
                
                // Field order follows ATTACK_ITEM_NAMES; it has to stay in step with the branch
                // order in docChanged.
                attackComponents[attackId].txtItems[0].setText(attack.getRepetitions()+"");
                attackComponents[attackId].txtItems[1].setText(attack.getError()+"");
                attackComponents[attackId].txtItems[2].setText(attack.getRange()+"");
                attackComponents[attackId].txtItems[3].setText(attack.getAttackShape()+"");
                attackComponents[attackId].txtItems[4].setText(attack.getDx()+"");
                attackComponents[attackId].txtItems[5].setText(attack.getDy()+"");
                attackComponents[attackId].txtItems[6].setText(attack.getDz()+"");
                
            }
            shrapnel.txtRadius.setText(entry.getShrapnelRadius()+"");
            DamageDefinition damage = entry.getShrapnelDamage(); 
            UITool.setComboBoxAndTextField(
                    shrapnel.txtType, shrapnel.cmbType,
                    damage.getType(), -1);
            // Any nonzero flags value shows as checked.
            shrapnel.chkAlien.setSelected(damage.getFlags() != 0);
            shrapnel.txtBase.setText(damage.getBase()+"");
            shrapnel.txtRandom.setText(damage.getRandom()+"");
            shrapnel.txtScale.setText(damage.getScale()+"");
            
            UITool.setComboBoxAndTextField(
                    txtMeleeImpactEffect, cmbMeleeImpactEffect,
                    entry.getMeleeImpactEffect(), -1);
            
            UITool.setComboBoxAndTextField(
                    txtImpactEffect, cmbImpactEffect,
                    entry.getImpactEffect(), -1);
        } catch (OutOfEntriesIndexException e) {
            // The lock is released in the finally block, so an entry that cannot be fetched does
            // not leave the panel locked.
            e.printStackTrace();
        } catch (NoSelectedException e) {
        } finally{
            isLock = false;
        }
    }
    
}
